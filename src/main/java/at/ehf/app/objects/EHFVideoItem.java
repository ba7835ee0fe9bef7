/*
 * Holds one video's metadata: numeric ids for sport, league, season, media type and competition,
 * names for season, competition and media type, and a TV link. Id, title, description, full date
 * and teaser are stored through inherited EHFMediaObject setters. An item is built either empty
 * and filled by setters, as the XML handlers do, or all at once through the full constructor.
 */
package at.ehf.app.objects;

public class EHFVideoItem extends EHFMediaObject {

	/**
	 * The int fields stay 0 when the empty constructor is used and their setter is never called.
	 */
	private int sportId;
	private int ligaId;
	private int saisonId;
	private String saison;
	private int mediaTypeId;
	private String mediaType;
	private int competitonId;
	private String competition;
	private String tvLink;
	
	public EHFVideoItem() {
		
	}
	
	/**
	 * id, title, description, pubTime and imageBig go through the inherited setters, so pubTime
	 * becomes the full date and imageBig the teaser. No formatted date is set here, unlike the
	 * handlers' path.
	 */
	public EHFVideoItem(int id, String title, String description, int sportId, int ligaId, int saisonId, String saison, int mediaTypeId,
			String mediaType, int competitonId, String competition, String pubTime, String tvLink, String imageBig) {
		setId(id);
		setTitle(title);
		setDescription(description);
		this.sportId = sportId;
		this.ligaId = ligaId;
		this.saisonId = saisonId;
		this.saison = saison;
		this.mediaTypeId = mediaTypeId;
		this.mediaType = mediaType;
		this.competitonId = competitonId;
		this.competition = competition;
		setFullDate(pubTime);
		this.tvLink = tvLink;
		setTeaser(imageBig);
	}

	public int getSportId() {
		return sportId;
	}

	public void setSportId(int sportId) {
		this.sportId = sportId;
	}

	public int getLigaId() {
		return ligaId;
	}

	public void setLigaId(int ligaId) {
		this.ligaId = ligaId;
	}

	public int getSaisonId() {
		return saisonId;
	}

	public void setSaisonId(int saisonId) {
		this.saisonId = saisonId;
	}

	public String getSaison() {
		return saison;
	}

	public void setSaison(String saison) {
		this.saison = saison;
	}

	public int getMediaTypeId() {
		return mediaTypeId;
	}

	public void setMediaTypeId(int mediaTypeId) {
		this.mediaTypeId = mediaTypeId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getCompetitonId() {
		return competitonId;
	}

	public void setCompetitonId(int competitonId) {
		this.competitonId = competitonId;
	}

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public String getTvLink() {
		return tvLink;
	}

	public void setTvLink(String tvLink) {
		this.tvLink = tvLink;
	}
	
	
	
}
