// Stand-in for the Eureka discovery server: starts the real Spring Cloud Netflix Eureka server
// (settings in application.yml beside it: 127.0.0.1:8761, standalone).
package io.arenadata.adbm.stubs.eureka;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@SpringBootApplication
@EnableEurekaServer
public class EurekaServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(EurekaServerApplication.class, args);
    }
}
