package com.caldanor.shortcutbadger;

/**
 * Thrown by a Badger that cannot apply the badge count.
 */
public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
