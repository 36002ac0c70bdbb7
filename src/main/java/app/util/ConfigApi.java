/*
 * Empty final class implementing Configs, with no members of its own.
 */
package app.util;

import app.config.Configs;

public final class ConfigApi implements Configs {}
