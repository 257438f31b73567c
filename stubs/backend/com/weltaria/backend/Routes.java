/*
 * Part of the backend stand-in (see Backend): the one place where each service's routes are
 * registered.
 */
package com.weltaria.backend;

import java.io.File;
import java.nio.file.Files;

final class Routes {

    private Routes() {
    }

    static void registerAll() {
        AppServices.register();
        MediationRoutes.register();
        // the ad networks' image host: the picture of every placeholder native ad
        Backend.route("GET", "/ad/image.png", r -> new Backend.Response(200, "image/png",
                Files.readAllBytes(new File(Backend.dataDir(), "ad_image.png").toPath())));
        OnlineConfig.register();
        // the statistics servers: ND events, user properties, DBT events and order events
        Statistics.register();
        AdRoutes.register();
        // the pay server: orders, their pay and delivery results, fix orders
        Pay.register();
    }
}
