/*
 * Settles one axis of an OffsetAnimator: kind 0 handles X and any other kind handles Y. An offset
 * within 1.0 of zero is snapped to 0 and its velocity cleared, so offsetX of -0.6 becomes 0 while
 * 1.5 stays unchanged. It always returns UnitResult.INSTANCE.
 */
package unnamed;

public final class ResetAnimationAction implements Callable2 {
	public final int kind;
	public final OffsetAnimator target;

	public ResetAnimationAction(final OffsetAnimator target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object invoke() {
		final int kind = this.kind;
		final UnitResult unit = UnitResult.INSTANCE;
		final OffsetAnimator target = this.target;
		switch (kind) {
		case 0: {
			if (Math.abs(target.offsetX) <= 1.0f) {
				target.setOffsetX(0.0f);
				target.velocityX = 0.0f;
			}
			return unit;
		}
		default: {
			if (Math.abs(target.offsetY) <= 1.0f) {
				target.setOffsetY(0.0f);
				target.velocityY = 0.0f;
			}
			return unit;
		}
		}
	}
}
