package nl.raldarel.bics2.common.access.config.type;

/**
 * Marker for configuration objects (a group or a part of one) that are read from the settings.
 */
public interface IConfig {
}
