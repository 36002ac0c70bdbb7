package app.util;

import app.user.GamesSettings;

/**
 * Empty final class implementing GamesSettings, with no members of its own.
 */
public final class SettingsApi implements GamesSettings {}
