/*
 * Edit command that writes its text over the active composition, or over the selection when no
 * composition exists, then collapses the selection to a cursor offset from where it stands after
 * the replace. A positive newCursorPosition counts from that cursor; zero or a negative value also
 * subtracts the text length.
 */
package unnamed;

public final class CommitTextCommand implements EditCommand {
   public final TextBuffer text;
   public final int newCursorPosition;

   public CommitTextCommand(String text, int newCursorPosition) {
      this(new TextBuffer(text), newCursorPosition);
   }

   @Override
   public final void applyTo(EditingState buffer) {
      // A compStart of -1 marks that no composition is active.
      if (buffer.compStart != -1) {
         buffer.replace(buffer.compStart, buffer.compEnd, this.text.text);
      } else {
         buffer.replace(buffer.selStart, buffer.selEnd, this.text.text);
      }

      // -1 unless the selection is collapsed
      int cursor = -1;
      if (buffer.selStart == buffer.selEnd) {
         cursor = buffer.selEnd;
      }

      int adjustedCursor;
      if (this.newCursorPosition > 0) {
         // Example with a cursor of 10 and text "abc": a position of 1 gives 10 and 2 gives 11,
         // while 0 gives 7 and -1 gives 6. An uncollapsed selection starts from -1, so the result
         // is clamped to 0 or above by coerceInInt.
         adjustedCursor = cursor + this.newCursorPosition - 1;
      } else {
         adjustedCursor = cursor + this.newCursorPosition - this.text.text.length();
      }

      int newCursor = UiHelpers.coerceInInt(adjustedCursor, 0, buffer.buffer.length());
      buffer.setSelection(newCursor, newCursor);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CommitTextCommand)) {
         return false;
      } else {
         CommitTextCommand command = (CommitTextCommand)other;
         if (!Equality.areEqual(this.text.text, command.text.text)) {
            return false;
         } else {
            return this.newCursorPosition == command.newCursorPosition;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Uses the same two values as equals, so equal commands hash alike.
      return this.text.text.hashCode() * 31 + this.newCursorPosition;
   }

   @Override
   public final String toString() {
      return "CommitTextCommand(text='" + this.text.text + "', newCursorPosition=" + this.newCursorPosition + ")";
   }

   public CommitTextCommand(TextBuffer text, int cursor) {
      this.text = text;
      this.newCursorPosition = cursor;
   }
}
