/*
 * Function type with seven parameters, the last two being a Composer and an Integer.
 */
package unnamed;

public interface SevenArgFunction extends FunctionMarker {
    Object invoke2(Object first, Boolean flag, Object second, Object third, Object fourth, Composer composer, Integer changed);
}
