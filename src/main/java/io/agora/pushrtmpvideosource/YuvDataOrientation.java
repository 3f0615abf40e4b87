package io.agora.pushrtmpvideosource;

/**
 * Orientation of the YUV frames MediaManager publishes: PORTRAIT sends 720x1280, LANDSCAPE
 * 1280x720.
 */
public enum YuvDataOrientation {
    PORTRAIT, LANDSCAPE
}
