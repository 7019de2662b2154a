/*
 * Single-method interface that hands out a uo0 session on request.
 */
package unnamed;

public interface SessionProvider {
    uo0 getSession();
}
