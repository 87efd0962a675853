package unnamed;

/** What ResponseFactory.create builds for one request id. */
public interface Responder {
}
