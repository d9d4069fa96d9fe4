/*
 * Stores camera-shake settings and fills a table of random signed samples when built.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

public class Shaker {

	int 		sampleCount = 0;
	float 		internalTimer = 0;
	float 		shakeDuration = 0;
	float 		duration = .5f;
	int 		frequency = 100;
	float[] 	samples;
	float 		amplitude = 15;
	boolean 	falloff = true;
	Camera 		camera;
	
	float		min = 0.4f, max = 0.6f;

	public Shaker(Camera cam) {
		camera = cam;
		// 100 × 0.5 gives 50 samples, each between 0.4 and 0.6 in size, with a random sign.
		sampleCount = (int) (frequency * duration);
		samples = new float[sampleCount];
		for (int i = 0; i < sampleCount; i++) {
			samples[i] = MathUtils.randomBoolean() ? (min + MathUtils.random() * (max-min)) : (min + MathUtils.random() * (max-min)) * -1;
		}
	}
}
