package nl.raldarel.bics2.comm.message;

import com.google.common.base.Supplier;

import org.joda.time.DateTime;

/**
 * Provides a {@link DateTime} instance based on the current system time.
 */
public final class DateTimeSupplier implements Supplier<DateTime>
{
	
	/**
	 * A new instance on each call, so every generated message gets the time at which it was made.
	 */
	@Override
	public DateTime get()
	{
		return DateTime.now();
	}
	
}
