/*
 * Command that replaces the whole buffer, from 0 to its length, with an empty string; all
 * instances are equal and share one hash code derived from the class.
 */
package unnamed;

public final class DeleteAllCommand implements Command {
    @Override
    public final void execute(CommandContext context) {
        context.writeValue(0, context.buffer.length(), "");
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof DeleteAllCommand;
    }

    @Override
    public final int hashCode() {
        return ReflectionHolder.kotlinClassOf(DeleteAllCommand.class).hashCode();
    }

    @Override
    public final String toString() {
        return "DeleteAllCommand()";
    }
}
