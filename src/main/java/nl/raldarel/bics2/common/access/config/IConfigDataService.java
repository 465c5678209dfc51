package nl.raldarel.bics2.common.access.config;

/**
 * The configuration data service of a component; it gives the configuration groups from the settings.
 */
public interface IConfigDataService extends IConfigQueryService {
}
