/* Part of the server replacement (see StubServer): answers one route. */
package stubserver;

public interface Handler {
	Resp handle(Req r) throws Exception;
}
