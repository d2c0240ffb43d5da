package app.data.store;

/**
 * Stateless object the home page manager factory provides; it holds no data.
 */
public class EmptyStaticHolder {
}
