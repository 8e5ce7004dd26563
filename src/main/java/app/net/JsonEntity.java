package app.net;

/**
 * A model made from the JSON of a reply by a JsonBuilder.
 */
public interface JsonEntity
{
}
