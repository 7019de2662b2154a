package unnamed;

/**
 * Holds a resource and an associated task element.
 */
public final class ResourcePair {
    /**
     * Both references are stored as given; neither is checked for null.
     */
    public final ResourceHandle resource;
    public final TaskHandle task;

	public ResourcePair(ResourceHandle resource, TaskHandle task) {
		this.resource = resource;
		this.task = task;
	}
}
