package internal;

/**
 * A quest's completion criteria (Quest.getCriteria).
 */
public interface Criteria {
}
