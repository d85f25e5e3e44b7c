package hosting;

/**
 * Marks the activity that a dialog listener belongs to.
 */
public interface ActivityHost {
}
