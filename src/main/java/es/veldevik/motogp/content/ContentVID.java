/*
 * Video content type that adds nothing to the Content fields.
 */
package es.veldevik.motogp.content;

public class ContentVID extends Content {

	public ContentVID() {
		super();
	}
}
