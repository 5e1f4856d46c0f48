/* Part of the server replacement (see StubServer): one group of endpoints, registered at start. */
package stubserver;

public interface Module {
	void register(StubServer s);
}
