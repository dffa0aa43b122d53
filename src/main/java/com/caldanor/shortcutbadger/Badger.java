package com.caldanor.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Each implementation applies a badge count for the launchers named by getSupportLaunchers.
 */
public interface Badger {
    /**
     * Executes the badge-count-change.
     *
     * @param context
     * @param componentName
     * @param badgeCount
     * @throws ShortcutBadgeException
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;

    /**
     * Returns the badger-supported launchers.
     *
     * @return the supported launchers
     */
    List<String> getSupportLaunchers();
}
