/*
 * Starts the whole program on the default settings and checks that the SOAP service is published
 * and that exactly the four expected tasks are registered.
 */
package nl.raldarel.bics2.comm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommunicationLayerMainTest {

    @Test
    void startsServiceAndTasksFromTheSettings(@TempDir final Path dir) throws Exception {
        try (CommunicationLayerMain program = TestProgram.start(dir, 18090, "{}")) {
            try (InputStream in = new URL("http://localhost:18090/bics2/cl_soap/v1?wsdl").openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("CommunicationLayerService"));
            }
            assertEquals(Set.of("cl_mail_sender", "cl_mail_retrieval", "cl_create_auth_keys", "cl_renew_auth_key"),
                    program.getServices().getTasks().keySet());
        }
    }
}
