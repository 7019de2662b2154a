/*
 * Fills matrixValues with the 4x4 form of a matrix for composeView. It starts from
 * transformMatrixToGlobal, then shifts by the difference between the root view's window position
 * and screen position. tmpMatrix and tmpLocation belong to the caller and are overwritten.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public final class ViewMatrixHelper {

    public static final ViewMatrixHelper INSTANCE = new ViewMatrixHelper();

    public final void computeScreenMatrix(final View composeView, final float[] matrixValues, final Matrix tmpMatrix, final int[] tmpLocation) {
        // The reset is needed because tmpMatrix is reused across calls and transformMatrixToGlobal
        // changes the matrix it is given.
        tmpMatrix.reset();
        composeView.transformMatrixToGlobal(tmpMatrix);
// 从当前 View 向上遍历到 Root, 并保存 root 变量
        View screenRoot = composeView;
        ViewParent parent = composeView.getParent();
        while (parent instanceof View) {
            screenRoot = (View) parent;
            parent = screenRoot.getParent();
        }
// 计算 Root 在屏幕上的物理偏移和在当前窗口的偏移
        screenRoot.getLocationOnScreen(tmpLocation);
        final int screenX = tmpLocation[0];
        final int screenY = tmpLocation[1];
        screenRoot.getLocationInWindow(tmpLocation);
        final int windowX = tmpLocation[0];
        final int windowY = tmpLocation[1];
// 应用窗口与屏幕之间的平移补偿
        tmpMatrix.postTranslate(windowX - screenX, windowY - screenY);
        ComposeUtils.getMatrix4x4Values(tmpMatrix, matrixValues);
    }

}
