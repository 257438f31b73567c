/*
 * Part of the backend stand-in (see Backend): the one place where each service's routes are
 * registered.
 */
package com.weltaria.backend;

final class Routes {

    private Routes() {
    }

    static void registerAll() {
    }
}
