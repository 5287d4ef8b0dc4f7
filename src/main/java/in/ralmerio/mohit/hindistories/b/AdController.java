package in.ralmerio.mohit.hindistories.b;

/**
 * Controls an ad shown beside a story. destroy releases it with the story's view.
 */
public interface AdController {
    void destroy();
}
