/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * One *.php handler: it reads the request and returns the body text the app's caller parses
 * ("0"/"1", or a JSON array built with InstituteServer.json(...)).
 */
package stub.institute;

public interface Endpoint {
    String answer(Req r) throws Exception;
}
