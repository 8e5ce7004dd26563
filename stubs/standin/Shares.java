package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's share records: each share that the app reports (who, where to, what, its link and
 * whether it went through), kept in memory; a guest's share has uid 0.
 */
final class Shares
{
	private final List<JsonObject> records = new ArrayList<JsonObject>();

	static Shares register(Map<String, Route> routes)
	{
		final Shares shares = new Shares();
		routes.put("/chnhaoliao/system/saveSharedRecord.do", shares::save);
		return shares;
	}

	JsonElement save(Call call)
	{
		JsonObject record = new JsonObject();
		for (String key : new String[] { "uid", "target", "content_type", "data_id", "link", "share_result" })
		{
			record.addProperty(key, call.text(key) == null ? "" : call.text(key));
		}
		record.addProperty("time", System.currentTimeMillis() / 1000);
		records.add(record);
		call.reply("Thanks for sharing");
		return null;
	}
}
