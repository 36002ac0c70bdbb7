package app.util;

import events.Events;

/**
 * Implements Events with no members of its own (GamesClients.EVENTS).
 */
public final class EventsImpl implements Events {}
