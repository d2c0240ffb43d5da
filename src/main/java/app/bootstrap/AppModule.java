/*
 * Empty module object; every Provide factory needs a non-null instance before it will provide.
 */
package app.bootstrap;

public class AppModule {

}
