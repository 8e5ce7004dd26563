package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.Route;

/**
 * Stand-in for the server's waste lots: the lot table (seeded from seed.json "lots", grown by publishing) with
 * its bids, offers, follows and alerts; the mall and bidding lists, their search and filters, a lot's detail,
 * bidding, publishing a supply/buy listing and the user's own listings, and the category dictionary that the
 * filters read (seed-lots.json).
 */
final class Lots
{
	private final List<JsonObject> lots = new ArrayList<JsonObject>();

	private Lots(JsonObject seed)
	{
		for (JsonElement lot : seed.getAsJsonArray("lots"))
		{
			lots.add(lot.getAsJsonObject().deepCopy());
		}
	}

	static Lots register(Map<String, Route> routes, JsonObject seed, Users users, Stores stores)
	{
		final Lots lots = new Lots(seed);
		return lots;
	}

	/** Every lot, published ones included, in the table's order. */
	List<JsonObject> all()
	{
		return lots;
	}

	/** The lot with this product_id, or null. */
	JsonObject lot(long productId)
	{
		for (JsonObject lot : lots)
		{
			if (lot.get("product_id").getAsLong() == productId)
			{
				return lot;
			}
		}
		return null;
	}
}
