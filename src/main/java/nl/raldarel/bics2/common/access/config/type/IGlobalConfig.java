package nl.raldarel.bics2.common.access.config.type;

/**
 * Configuration group that is shared by all installations.
 */
public interface IGlobalConfig extends IConfig {
}
