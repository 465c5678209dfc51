package nl.raldarel.bics2.common.access.config.type;

/**
 * Configuration group that belongs to this installation only.
 */
public interface ILocalConfig extends IConfig {
}
