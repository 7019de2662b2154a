/*
 * MutableState that also exposes a StateHolder through getStateHolder.
 */
package unnamed;

public interface StateHolderSource extends MutableState {
    StateHolder getStateHolder();
}
