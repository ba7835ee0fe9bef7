/*
 * Read-only lookups over the app's configuration database through greenDAO. Each method takes the
 * EHFApp from the stored context, opens its readable config session and queries one or two DAOs.
 * Every method is synchronized on the instance, so calls on one object run one at a time. Menu
 * items and content pages can be filtered by minimum API level. Content details are reached
 * through the page-to-details link table.
 */
package at.ehf.app.provider;

import android.content.Context;

import at.ehf.app.EHFApp;
import at.ehf.app.dao.DaoSession;
import at.ehf.app.dao.EHFAdLogicItem;
import at.ehf.app.dao.EHFAdLogicItemDao;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentDetailsDao;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.dao.EHFContentPageDao;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.dao.EHFContentPageToDetailsDao;
import at.ehf.app.dao.EHFMenuItem;
import at.ehf.app.dao.EHFMenuItemDao;
import at.ehf.app.dao.EHFSpinnerValues;
import at.ehf.app.dao.EHFSpinnerValuesDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class EHFSystemConfigData {
	
	/**
	 * Only used to reach the EHFApp; any context whose application context is not an EHFApp makes
	 * every query fail at the cast.
	 */
	private Context ctx = null;
	
	public EHFSystemConfigData(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Rows whose MinimumApiLevel is at most apiLevel are returned. The condition is raw SQL built
	 * by string concatenation.
	 */
	public synchronized List<EHFMenuItem> getLaolaMenuItemObjects(int apiLevel) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();
		EHFMenuItemDao menuItemDao = daoSession.getEHFMenuItemDao();
		final Query<EHFMenuItem> query = menuItemDao.queryBuilder().where(new WhereCondition.StringCondition(EHFMenuItemDao.Properties.MinimumApiLevel.columnName + " <= "
				+ apiLevel)).build();

		return query.list();
	}
	
	/**
	 * Matches on the primary Id column. greenDAO's unique() returns null when no row matches and
	 * throws when more than one does.
	 */
	public synchronized EHFMenuItem getMenuItemByParentId(long id) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFMenuItemDao menuItemDao = daoSession.getEHFMenuItemDao();
		EHFMenuItem menuItem = menuItemDao.queryBuilder().where(EHFMenuItemDao.Properties.Id.eq(id)).unique();
		
		return menuItem;
	}
	
	/**
	 * Returns the single menu item with this content key, or null when none exists.
	 */
	public synchronized EHFMenuItem getMenuItemByContentKey(String key) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFMenuItemDao menuItemDao = daoSession.getEHFMenuItemDao();
		EHFMenuItem menuItem = menuItemDao.queryBuilder().where(EHFMenuItemDao.Properties.ContentKey.eq(key)).unique();
		
		return menuItem;
	}
	
	public synchronized EHFContentPage getContentPageByContentTitle(String key) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentPageDao cpDao = daoSession.getEHFContentPageDao();
		EHFContentPage contentPage = cpDao.queryBuilder().where(EHFContentPageDao.Properties.ContentTitle.eq(key)).unique();
		
		return contentPage;
	}
	
	/**
	 * Returns every page whose ParentId equals id; an unknown id yields an empty list.
	 */
	public synchronized List<EHFContentPage> getContentPagesByParentId(long id) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentPageDao cpDao = daoSession.getEHFContentPageDao();
		List<EHFContentPage> cpList = cpDao.queryBuilder().where(EHFContentPageDao.Properties.ParentId.eq(id)).list();
		
		return cpList;
	}
	
	/**
	 * Both numbers are put straight into the SQL text. For apiLevel 16 and id 3 the condition
	 * reads "<minimum-level column> <= 16 AND <menu-id column> = 3", so only pages for that menu
	 * that the device level allows are returned.
	 */
	public synchronized List<EHFContentPage> getContentPagesByMenuId(long id, int apiLevel) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();
		EHFContentPageDao cpDao = daoSession.getEHFContentPageDao();
		final Query<EHFContentPage> query = cpDao.queryBuilder().where(new WhereCondition.StringCondition(EHFContentPageDao.Properties.MinimumApiLevel.columnName + " <= "
				+ apiLevel + " AND " + EHFContentPageDao.Properties.MenuId.columnName + " = " + id)).build();

		return query.list();
	}
	
	/**
	 * Returns all spinner rows linked to the content page, in the order the query gives them.
	 */
	public synchronized List<EHFSpinnerValues> getSpinnerValuesForDetail(long contentPageId) {
		
		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();
		EHFSpinnerValuesDao spinnerDao = daoSession.getEHFSpinnerValuesDao();
		List<EHFSpinnerValues> spinnerValues = spinnerDao.queryBuilder().where(EHFSpinnerValuesDao.Properties.ContentPageId.eq(contentPageId)).list();
		
		return spinnerValues;
	}
	
	/**
	 * The two conditions passed to where are combined with AND, so the result is the single link
	 * row for this page and details pair, or null.
	 */
	public synchronized EHFContentPageToDetails getContentToDetails(long cpId, long detailsId) {
		
		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentPageToDetailsDao cpToCdDao = daoSession.getEHFContentPageToDetailsDao();
		EHFContentPageToDetails cpToCd = cpToCdDao.queryBuilder().where(EHFContentPageToDetailsDao.Properties.PageId.eq(cpId), EHFContentPageToDetailsDao.Properties.DetailsId.eq(detailsId)).unique();
		
		return cpToCd;
	}

	/**
	 * Selects ad rows by their timing type value; no match gives an empty list.
	 */
	public synchronized List<EHFAdLogicItem> getAdLogicItems(int timing) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFAdLogicItemDao adLogicDao = daoSession.getEHFAdLogicItemDao();
		List<EHFAdLogicItem> adItems = adLogicDao.queryBuilder().where(EHFAdLogicItemDao.Properties.TimingType.eq(timing)).list();

		return adItems;
	}

	/**
	 * The id is a page id. The link rows for that page are read in ascending ParsingOrder, then
	 * one query per link loads its details row. A page with three links gives three details in
	 * link order. A link whose details row is missing adds null.
	 */
	public synchronized ArrayList<EHFContentDetails> getContentDetailsById(long id) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentPageToDetailsDao cpToCdDao = daoSession.getEHFContentPageToDetailsDao();
		EHFContentDetailsDao detailsDao = daoSession.getEHFContentDetailsDao();

		List<EHFContentPageToDetails> cpToCdList = cpToCdDao.queryBuilder().where(EHFContentPageToDetailsDao.Properties.PageId.eq(id)).orderAsc(EHFContentPageToDetailsDao.Properties.ParsingOrder).list();
		ArrayList<EHFContentDetails> detailsList = new ArrayList<EHFContentDetails>();

		for (EHFContentPageToDetails cpToCd : cpToCdList) {
			EHFContentDetails details = detailsDao.queryBuilder().where(EHFContentDetailsDao.Properties.Id.eq(cpToCd.getDetailsId())).unique();
			detailsList.add(details);
		}

		return detailsList;
	}
	
	public synchronized EHFContentDetails getContentDetailsByKey(String key) {

		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentDetailsDao detailsDao = daoSession.getEHFContentDetailsDao();

		// The item key is expected to identify at most one details row; two matches make unique()
		// throw.
		EHFContentDetails details = detailsDao.queryBuilder().where(EHFContentDetailsDao.Properties.ItemKey.eq(key)).unique();

		return details;
	}
	
	public synchronized List<EHFContentPage> getContentPagesByKey(String key) {
		
		EHFApp app = (EHFApp) ctx.getApplicationContext();

		DaoSession daoSession = app.getReadableConfigSession();

		EHFContentPageDao cpDao = daoSession.getEHFContentPageDao();
		// A content key can match several pages here, so a list is returned rather than a unique
		// row.
		List<EHFContentPage> contentPages = cpDao.queryBuilder().where(EHFContentPageDao.Properties.ContentKey.eq(key)).list();
		
		return contentPages;
	}
}
