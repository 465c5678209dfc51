package nl.raldarel.bics2.common.type;

import com.google.common.base.Preconditions;

/** The version of this build. */
public final class VersionInfo {

    private final String releaseNr;

    /**
     * @param releaseNr the release number of the build, e.g. "2.0.0" or "2.0.0-SNAPSHOT"
     */
    public VersionInfo(final String releaseNr) {
        this.releaseNr = Preconditions.checkNotNull(releaseNr);
    }

    /**
     * @return the major and minor number of the release, e.g. "2.0"
     */
    public String getShortReleaseNr() {
        // The limit of 3 leaves any suffix in the last part: "2.0.0-SNAPSHOT" gives "2", "0",
        // "0-SNAPSHOT", hence "2.0". A release "2" gives "2".
        String[] parts = releaseNr.split("\\.", 3);
        return parts.length < 2 ? parts[0] : parts[0] + "." + parts[1];
    }
}
