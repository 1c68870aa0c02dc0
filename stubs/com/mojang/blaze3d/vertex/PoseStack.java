// Stand-in for Minecraft's PoseStack (host stand-in, not the game's code).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

/** A stack of 2D affine transforms {a, b, c, d, tx, ty}: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new double[] {1, 0, 0, 1, 0, 0}); }

    public void m_85836_() { stack.push(stack.peek().clone()); }

    public void m_85849_() { if (stack.size() > 1) stack.pop(); }

    public void m_252880_(float x, float y, float z) {
        double[] m = stack.peek();
        m[4] += m[0] * x + m[2] * y;
        m[5] += m[1] * x + m[3] * y;
    }

    public void m_85841_(float x, float y, float z) {
        double[] m = stack.peek();
        m[0] *= x; m[1] *= x; m[2] *= y; m[3] *= y;
    }

    /** A turn about the screen's normal rotates the plane; the other axes leave 2D positions as they are. */
    public void m_252781_(Axis.Rotation r) {
        if (r.z() == 0) return;
        double t = Math.toRadians(r.degrees() * r.z()), cos = Math.cos(t), sin = Math.sin(t);
        double[] m = stack.peek();
        double a = m[0], b = m[1], c = m[2], d = m[3];
        m[0] = a * cos + c * sin; m[1] = b * cos + d * sin;
        m[2] = c * cos - a * sin; m[3] = d * cos - b * sin;
    }

    public double[] hostMap(double x, double y) {
        double[] m = stack.peek();
        return new double[] {m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]};
    }
}
