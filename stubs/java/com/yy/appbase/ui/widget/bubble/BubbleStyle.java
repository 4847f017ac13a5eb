// Stand-in for the host app's bubble contract (com.yy.appbase.ui.widget.bubble.BubbleStyle) and the background that
// the Bubble* views draw: a rounded rect with an arrow pointing at the target view's centre.
package com.yy.appbase.ui.widget.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BubbleStyle {
    enum ArrowDirection {
        None, Left, Up, Right, Down
    }

    void setArrowDirection(ArrowDirection direction);

    void setArrowTo(View target);

    void setFillColor(int color);

    void setCornerRadius(float radius);

    final class BubbleDrawable extends Drawable {
        private final View mHost;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final float mArrow;
        private float mRadius;
        private ArrowDirection mDirection = ArrowDirection.None;
        private View mTarget;

        public BubbleDrawable(View host) {
            mHost = host;
            mArrow = 6 * host.getResources().getDisplayMetrics().density;
            mPaint.setColor(0xCC000000);
        }

        public void setArrowDirection(ArrowDirection d) {
            mDirection = d;
            invalidateSelf();
        }

        public void setArrowTo(View target) {
            mTarget = target;
            invalidateSelf();
        }

        public void setFillColor(int color) {
            mPaint.setColor(color);
            invalidateSelf();
        }

        public void setCornerRadius(float radius) {
            mRadius = radius;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            RectF r = new RectF(getBounds());
            float w = r.width();
            float h = r.height();
            boolean horizontal = mDirection == ArrowDirection.Left || mDirection == ArrowDirection.Right;
            float pos = horizontal ? h / 2 : w / 2;
            if (mTarget != null) {
                int[] host = new int[2];
                int[] target = new int[2];
                mHost.getLocationInWindow(host);
                mTarget.getLocationInWindow(target);
                pos = horizontal ? target[1] + mTarget.getHeight() / 2f - host[1] : target[0] + mTarget.getWidth() / 2f - host[0];
            }
            pos = Math.max(mRadius + mArrow, Math.min((horizontal ? h : w) - mRadius - mArrow, pos));
            mPath.reset();
            switch (mDirection) {
                case Left:
                    r.left += mArrow;
                    triangle(r.left, pos - mArrow, r.left - mArrow, pos, r.left, pos + mArrow);
                    break;
                case Right:
                    r.right -= mArrow;
                    triangle(r.right, pos - mArrow, r.right + mArrow, pos, r.right, pos + mArrow);
                    break;
                case Up:
                    r.top += mArrow;
                    triangle(pos - mArrow, r.top, pos, r.top - mArrow, pos + mArrow, r.top);
                    break;
                case Down:
                    r.bottom -= mArrow;
                    triangle(pos - mArrow, r.bottom, pos, r.bottom + mArrow, pos + mArrow, r.bottom);
                    break;
                default:
                    break;
            }
            mPath.addRoundRect(r, mRadius, mRadius, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }

        private void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
            mPath.moveTo(x1, y1);
            mPath.lineTo(x2, y2);
            mPath.lineTo(x3, y3);
            mPath.close();
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
