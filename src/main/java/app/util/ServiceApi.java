package app.util;

import app.service.Services;

/**
 * Empty final class implementing Services, with no members of its own.
 */
public final class ServiceApi implements Services {}
