// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the token that lets a
// review flow be launched.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
