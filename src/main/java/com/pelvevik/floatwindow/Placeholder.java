package com.pelvevik.floatwindow;

/**
 * Has no members and cannot be subclassed or given state.
 */
public final class Placeholder {
}
