/*
 * Each frame interpolates an angle between the two given degrees and a Z depth, rotates a Camera
 * about the Y axis and turns the result into the frame's matrix, shifted so the axis passes
 * through the given centre.
 */
package com.sohu.auto.sinhelper.modules.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 绕经过 (centerX, centerY) 的 Y 轴翻转的 3D 动画，Z 方向深度随进度变化 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	/** true 时深度由 0 增到 depthZ（远离），false 时由 depthZ 减到 0 */
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation requires initialize to have run.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 0 to 90 degrees at 0.5 gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		// With depthZ 300 at time 0.25, reverse gives 75 and the other direction gives 225.
		float depth = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();
		// save and restore keep the camera unchanged between frames so each frame starts from the
		// same state.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		// The camera writes its projection into the transformation's own matrix, which the
		// framework applies.
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// 以中心点为轴：先移到原点旋转，再移回
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
