/*
 * Maps a TextBuffer to a ResolvedValue in one call.
 */
package unnamed;

public interface ValueResolver {
    ResolvedValue resolve(TextBuffer helper);
}
