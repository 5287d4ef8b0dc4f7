/*
 * Lets code release an ad through one call without depending on the ad's concrete type.
 */
package in.ralmerio.mohit.hindistories.adapters;

/**
 * Controls an ad shown beside a story. destroy releases it with the story's view.
 */
public interface AdController {
    void destroy();
}
