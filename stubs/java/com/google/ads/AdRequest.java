package com.google.ads;

/**
 * Stand-in for the ad library's request. It asks for nothing.
 */
public final class AdRequest {
}
