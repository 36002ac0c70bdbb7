package app.util;

import app.version.Versions;

/**
 * Implements Versions with no members of its own.
 */
public final class VersionApi implements Versions {}
