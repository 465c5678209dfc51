package nl.raldarel.bics2.common.access.comm;

import com.google.common.hash.HashCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Downloads files over HTTP for the other BICS2 components.
 */
public interface ICommunicationService {

    /**
     * @param url the address of the file
     * @param authentication the credentials for the server, or {@code null}
     * @param out where the content is written
     * @param expectedMd5sum the MD5 sum the content must have, or {@code null}
     * @return the outcome of the download
     * @throws IOException when the connection fails
     * @throws DownloadException when the server answers with an error or the MD5 sum differs
     */
    DownloadResult startDownload(URL url, PasswordAuthentication authentication, OutputStream out,
            HashCode expectedMd5sum) throws IOException, DownloadException;
}
