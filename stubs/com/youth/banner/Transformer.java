package com.youth.banner;

/**
 * Part of the small replacement for the banner widget (see Banner): page animations, kept without
 * effect.
 */
public enum Transformer {
    Default
}
