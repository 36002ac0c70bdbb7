/*
 * Empty final class implementing Leaderboards, with no members of its own.
 */
package app.util;

import app.leaderboard.Leaderboards;

public final class IntentApi implements Leaderboards {}
