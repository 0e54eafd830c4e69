/*
 * Runs a securities portfolio enquiry across four pages built in init: an input page, a table
 * page, and two details pages. Send on the input page stores the chosen evaluation type in the
 * request node and issues getSecuritiesPortfolio. The response fills a with-value table (sections,
 * rows and footers) and a without-value table, both placed at the same bounds. The paper-type
 * choice shows one table and hides the other. Details copies the selected row's cells into the
 * label pairs of the matching details page. Selection fields and detailsButton's enabled state are
 * shared by the row, choice and response handlers.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Represents the securities portfolio enquiry sequence
 * 
 */
class PortfolioCl extends BaseFunction {

	BasePage inputPage, tablePage, detailsPage, details2Page;
	IChoice evaluationChoice, paperTypeChoice;
	ITable withValueTable, withoutValueTable;
	/**
	 * Index of the row last chosen in withValueTable, or -1 when none; a second click on the same
	 * row compares equal here and clears the selection. Reset to -1 on every portfolio response.
	 */
	int selectedWithValueRow = -1;
	int selectedWithoutValueRow = -1;
	ILabel nameLabel, quantityLabel, comingLabel, marketableLabel,
			blockedLabel, depositLabel, inpriceLabel, profitLabel, priceLabel,
			currentPriceLabel;
	/**
	 * Running y cursor rather than a constant: init adds detailsRowHeight after each label pair,
	 * so the ten pairs land at 40, 60, ... 220 and the field ends at 240.
	 */
	private int detailsStartY = 40;
	private int detailsRowHeight = 20;
	private int detailsLabelX = 230;
	private int detailsLabelWidth = 280;

	ILabel secondNameLabel, secondQuantityLabel, secondComingLabel,
			secondMarketableLabel, secondBlockedLabel, secondDepositLabel,
			secondInpriceLabel;
	private int secondStartY = 40;
	private int secondRowHeight = 20;
	private int secondLabelX = 230;
	private int secondLabelWidth = 280;

	ILabel infoLabel;

	IBitmapButton detailsButton;

	DecimalFormat amountOverviewFormat, amountFormat, hufAmountFormat;

	/**
	 * Index 0 fills evaluationChoice and index 1 fills paperTypeChoice in onRequestPerformed, so
	 * the array order must match those two fillChoice calls.
	 */
	private static DictionaryKey[] dictionaryKeys = new DictionaryKey[] {
			new DictionaryKey("getDictionaryEntrys",
					new String[] { "PORTFOLIOTIPUS" }),
			new DictionaryKey("getDictionaryEntrys",
					new String[] { "ERTEK_PAPIR_TIPUS" }) };

	@Override
	public void init() {
		// load formats from resources
		amountOverviewFormat = (DecimalFormat) resources
				.getObject("format.amountoverview");
		amountFormat = (DecimalFormat) resources.getObject("format.amount");
		hufAmountFormat = (DecimalFormat) resources
				.getObject("format.hufamount");

		// prepare input page
		addPage(inputPage = new BasePage(), "Input");
		evaluationChoice = inputPage.addLabeledChoice("evaluationtype",
				1536, 0, 0, 230, 40, 280, 20, null, null);
		inputPage.addButton("send", createSlotPositions(2)[1],
				9999, 110, 20, this);
		inputPage.addButton("cancel", createSlotPositions(2)[0],
				9999, 110, 20, this);

		// prepare table page
		addPage(tablePage = new BasePage(), "Table");
		paperTypeChoice = tablePage.addLabeledChoice("papertype", 1536,
				0, 0, 230, 40, 280, 20, null, null);

		// Thirteen columns; the details handler reads cells by these positions (0 name, 9 acctype,
		// 10 price2, 11 currentprice2, 12 deposit), so reordering titles means changing those
		// indexes too.
		String[] titles = new String[] { "name", "quantity", "blocked",
				"marketable", "inprice", "profit", "coming", "price",
				"currentprice", "acctype", "price2", "currentprice2", "deposit" };
		// columnTypes, alignments, formats and editFormats run parallel to titles, one entry per
		// column.
		int[] columnTypes = new int[] { 10, 0, 0, 10, 0, 0, 0, 10, 10, 10, 0,
				0, 0 };
		int[] alignments = new int[] { 0, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1 };
		Format[] formats = new Format[] { null, null, null, null, null, null,
				null, null, null, null, null, null, null };
		Format[] editFormats = new Format[] { null, null, null, null, null,
				null, null, null, null, null, null, null, null };
		withValueTable = tablePage.addTable("withvalue", titles, columnTypes,
				alignments, formats, editFormats, 0, 70, 510, 250, this, null,
				null);

		// The without-value table has eight columns in a different order (coming at 4, marketable
		// at 5, acctype at 6, deposit at 7), which its details branch mirrors.
		titles = new String[] { "name", "quantity", "blocked", "inprice",
				"coming", "marketable", "acctype", "deposit" };
		columnTypes = new int[] { 10, 0, 0, 0, 0, 10, 10, 0 };
		alignments = new int[] { 0, 2, 2, 2, 2, 2, 1, 1 };
		formats = new Format[] { null, null, null, null, null, null, null, null };
		editFormats = new Format[] { null, null, null, null, null, null, null, null };
		// Same bounds as withValueTable, so the two tables overlap and onChoiceChanged keeps
		// exactly one of them visible.
		withoutValueTable = tablePage.addTable("withoutvalue", titles,
				columnTypes, alignments, formats, editFormats, 0, 70, 510, 250,
				this, null, null);

		infoLabel = tablePage.addAlignedLabel("info", 0, 200,
				600, 500, 100);

		tablePage.addButton("print", createSlotPositions(5)[4],
				9999, 110, 20, this);
		// Kept as a field because row selection, deselection, paper-type changes and each new
		// response switch its enabled state.
		detailsButton = tablePage.addButton("details",
				createSlotPositions(5)[2], 9999, 110, 20, this);
		tablePage.addButton("back", createSlotPositions(5)[1],
				9999, 110, 20, this);
		tablePage.addButton("cancel", createSlotPositions(5)[0],
				9999, 110, 20, this);

		// prepare details page
		addPage(detailsPage = new BasePage(), "Details");
		// The name pair is 400 wide, wider than the other pairs, since it holds the name plus the
		// account type in parentheses.
		nameLabel = detailsPage.addLabelPair("name", 2,
				0, detailsLabelX, detailsStartY, 400, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		quantityLabel = detailsPage.addLabelPair("quantity",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		marketableLabel = detailsPage.addLabelPair("marketable",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		comingLabel = detailsPage.addLabelPair("coming",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		blockedLabel = detailsPage.addLabelPair("blocked",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		depositLabel = detailsPage.addLabelPair("deposit",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		inpriceLabel = detailsPage.addLabelPair("inprice",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		profitLabel = detailsPage.addLabelPair("profit",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;
		priceLabel = detailsPage.addLabelPair("price", 2,
				0, detailsLabelX, detailsStartY, detailsLabelWidth,
				detailsRowHeight);
		detailsStartY += detailsRowHeight;
		currentPriceLabel = detailsPage.addLabelPair("currentprice",
				2, 0, detailsLabelX, detailsStartY,
				detailsLabelWidth, detailsRowHeight);
		detailsStartY += detailsRowHeight;

		detailsPage.addButton("back", createSlotPositions(1)[0],
				9999, 110, 20, this);

		// prepare details2 page
		addPage(details2Page = new BasePage(), "Details2");
		// Same layout as the details page but with seven pairs, since the without-value table has
		// no profit, price or current price columns.
		secondNameLabel = details2Page.addLabelPair("name",
				2, 0, secondLabelX, secondStartY, 400,
				secondRowHeight);
		secondStartY += secondRowHeight;
		secondQuantityLabel = details2Page.addLabelPair("quantity",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;
		secondMarketableLabel = details2Page.addLabelPair("marketable",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;
		secondComingLabel = details2Page.addLabelPair("coming",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;
		secondBlockedLabel = details2Page.addLabelPair("blocked",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;
		secondDepositLabel = details2Page.addLabelPair("deposit",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;
		secondInpriceLabel = details2Page.addLabelPair("inprice",
				2, 0, secondLabelX, secondStartY,
				secondLabelWidth, secondRowHeight);
		secondStartY += secondRowHeight;

		details2Page.addButton("back", createSlotPositions(1)[0],
				9999, 110, 20, this);
	}

	@Override
	public void resetFonts() {
		// Besides resetting the two pages, this asks the dictionary cache for both keys;
		// onRequestPerformed handles getDictionaryData by storing the items and filling both
		// choices.
		inputPage.resetAll();
		tablePage.resetAll();

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);

		super.resetFonts();
	}

	@Override
	public void onButtonPressed(BasePage page, String action) {
		// Tested before the page, so cancel from the input or table page returns to the base view.
		if (action.equals("cancel")) {
			context.mainApplet.showBaseView();
		} else if (page == inputPage) {
			// Nothing is sent unless field validation passes; the selected evaluation value is put
			// into the request node under ertekeles_modja before the request is issued.
			if (action.equals("send") && inputPage.validateFields()) {
				context.requestNode.add("ertekeles_modja", evaluationChoice
						.getSelectedValue());
				doRequest2("getSecuritiesPortfolio");
			}
		} else if (page == tablePage) { // table page
			if (action.equals("back")) {
				showPage(0);
			} else if (action.equals("details")) {
				// show details
				if (withValueTable.isVisible()) {
					// The with-value table is visible, so the selected row has thirteen cells laid
					// out as in init.
					detailsPage.resetAll();

					Object values[] = withValueTable.getFirstSelectedValues();
					// Cell 0 was stored with a two-space indent, which substring(2) removes; "
					// Bond A" with account type "-" in cell 9 gives "Bond A (-)".
					nameLabel.setText(((String) values[0]).substring(2) + " ("
							+ values[9] + ")");
					quantityLabel.setText((String) values[1]);
					comingLabel.setText((String) values[6]);
					marketableLabel.setText((String) values[3]);
					blockedLabel.setText((String) values[2]);
					inpriceLabel.setText((String) values[4]);
					profitLabel.setText((String) values[5]);
					// Price uses cell 10 (rate formatted with amountOverviewFormat), not cell 7,
					// and current price uses cell 11 (setPrice), not cell 8.
					priceLabel.setText((String) values[10]);
					currentPriceLabel.setText((String) values[11]);
					depositLabel.setText((String) values[12]);

					showPage(2);
				} else {
					details2Page.resetAll();

					// Eight-cell row from the without-value table; its indexes differ from the
					// with-value mapping above.
					Object values[] = withoutValueTable.getFirstSelectedValues();
					secondNameLabel.setText(((String) values[0]).substring(2)
							+ " (" + values[6] + ")");
					secondQuantityLabel.setText((String) values[1]);
					secondComingLabel.setText((String) values[4]);
					secondMarketableLabel.setText((String) values[5]);
					secondBlockedLabel.setText((String) values[2]);
					secondInpriceLabel.setText((String) values[3]);
					secondDepositLabel.setText((String) values[7]);

					showPage(3);
				}
			} else if (action.equals("print")) {
				// print
				doRequest2("generatePrintDocument");
			}
		} else if (page == detailsPage || page == details2Page) {
			// back to table
			showPage(1);
		}
	}

	@Override
	public void onRequestPerformed(String url) {
		// After storing the dictionary items and filling both choices, HUF is preselected and
		// onChoiceChanged is called directly so infoLabel's visibility matches that preselection.
		if (url.equals("getDictionaryData")) { // get dictionary data response
			context.getDictionaryCache().storeItems(context.response);

			this.fillChoice(dictionaryKeys[0], evaluationChoice, 0, 1);
			this.fillChoice(dictionaryKeys[1], paperTypeChoice, 0, 1);

			evaluationChoice.selectByValue("HUF");
			onChoiceChanged(inputPage, "evaluationtype");
		} else if (url.equals("getSecuritiesPortfolio")) { // table response

			// Unit texts from resources: the piece text labels quantities of piece-based items,
			// and the ratio text labels prices of the other items.
			String unitPiece = getResourceText(functionName,
					"table.marketable.piece");
			String unitRatio = getResourceText(functionName,
					"table.marketable.ratio");

			// Each response starts from an empty table and no selection, with Details disabled
			// until a row is clicked.
			withValueTable.clearAllRows();
			selectedWithValueRow = -1;
			selectedWithoutValueRow = -1;
			detailsButton.setEnabled(false);
			SimpleNode withPrice[] = context.response
					.getNodeArray("withPrice");
			// A missing withPrice array leaves the with-value table empty rather than failing.
			if (withPrice != null) {
				for (int i = 0; i < withPrice.length; i++) {
					String unit = withPrice[i].getString("currency");
					// Every group gets a section header, blank when the group name is empty,
					// unlike the without-value loop, which adds a header only when a name is
					// present.
					withValueTable.addSection(withPrice[i].isEmpty("name") ? ""
							: withPrice[i].getString("name") + " (" + unit
									+ ")");

					SimpleNode items[] = withPrice[i]
							.getNodeArray("items");
					if (items != null) {
						for (int j = 0; j < items.length; j++) {
							// Thirteen slots, one per with-value column.
							Object tmpValues[] = new Object[13];
							SimpleNode item = items[j];

							String currency = item
									.getString("issueCurrency");
							// A piece-based item counts in the piece text, otherwise in its issue
							// currency: quantity 1500, piece false, issueCurrency EUR gives the
							// amountFormat text of 1500 followed by " EUR".
							String quantityUnit = item
									.getBoolean("piece") ? unitPiece
									: currency;

							// The two-space prefix indents item rows under their section; the
							// details handler strips it again.
							tmpValues[0] = "  "
									+ (item.isEmpty("name") ? "-" : item
											.getString("name"));
							tmpValues[1] = formatValue(item, "quantity",
									amountFormat, " " + quantityUnit);
							tmpValues[2] = formatValue(item, "blocked",
									amountFormat, " " + quantityUnit);
							tmpValues[3] = formatValue(item, "marketable",
									amountFormat, " " + quantityUnit);
							// Inprice, profit, price and setPrice carry the group's currency, not
							// the item's issue currency.
							tmpValues[4] = formatValue(item, "originalPrice",
									amountOverviewFormat, " " + unit);
							tmpValues[5] = formatValue(item, "profit",
									amountOverviewFormat, " " + unit);
							tmpValues[6] = formatValue(item, "margin",
									amountFormat, " " + quantityUnit);
							// The reverse of quantityUnit: a piece-based item's price is in its
							// issue currency, otherwise in the ratio text.
							String priceUnit = item
									.getBoolean("piece") ? currency : unitRatio;
							// The rate fills two cells: cell 7 with amountFormat for the table and
							// cell 10 with amountOverviewFormat, which the details page shows.
							tmpValues[7] = formatValue(item, "rate",
									amountFormat, " " + priceUnit);
							tmpValues[8] = formatValue(item, "price",
									amountOverviewFormat, " " + unit);
							// Read by path; "-" when the item has no account type text.
							tmpValues[9] = item.exists("accountType.text") ? item
									.getStringPath("accountType.text")
									: "-";
							tmpValues[10] = formatValue(item, "rate",
									amountOverviewFormat, " " + priceUnit);
							tmpValues[11] = formatValue(item, "setPrice",
									amountOverviewFormat, " " + unit);
							tmpValues[12] = formatValue(item, "deposit",
									amountFormat, " " + quantityUnit);

							withValueTable.addRow(tmpValues);
						}
					}

					// add footer
					Object tmpValues[] = new Object[13];
					// The footer's marketable unit follows summaryPiece, while the footer name and
					// price keep the group currency.
					String unit2 = withPrice[i].getBoolean("summaryPiece") ? unitPiece
							: unit;
					tmpValues[0] = withPrice[i].isEmpty("summaryName") ? ""
							: withPrice[i].getString("summaryName") + " ("
									+ unit + ")";
					// Footer sums use hufAmountFormat; summaryMarketable is read as an int and
					// summaryPrice as a double.
					tmpValues[3] = withPrice[i].isEmpty("summaryMarketable") ? ""
							: hufAmountFormat.format(withPrice[i]
									.getInt("summaryMarketable"))
									+ " " + unit2;
					tmpValues[8] = withPrice[i].isEmpty("summaryPrice") ? ""
							: hufAmountFormat.format(withPrice[i]
									.getDouble("summaryPrice"))
									+ " " + unit;
					// All other footer cells are set to empty strings, so the footer row holds no
					// null cells.
					tmpValues[12] = "";
					tmpValues[11] = "";
					tmpValues[10] = "";
					tmpValues[9] = "";
					tmpValues[7] = "";
					tmpValues[6] = "";
					tmpValues[5] = "";
					tmpValues[4] = "";
					tmpValues[2] = "";
					tmpValues[1] = "";

					withValueTable.addFooterRow(tmpValues);
				}
			}

			// fill without value table
			withoutValueTable.clearAllRows();
			SimpleNode withoutPrice[] = context.response
					.getNodeArray("withoutPrice");
			if (withoutPrice != null) {
				for (int i = 0; i < withoutPrice.length; i++) {
					String unit = withoutPrice[i].getString("currency");
					// Unlike the with-value loop, groups without a name get no section row.
					if (!withoutPrice[i].isEmpty("name")) {
						withoutValueTable.addSection(withoutPrice[i]
								.getString("name")
								+ " (" + unit + ")");
					}

					SimpleNode items[] = withoutPrice[i]
							.getNodeArray("items");
					if (items != null) {
						for (int j = 0; j < items.length; j++) {
							// Eight slots, one per without-value column.
							Object[] tmpValues = new Object[8];
							SimpleNode item = items[j];

							String currency = item
									.getString("issueCurrency");
							String quantityUnit = item
									.getBoolean("piece") ? unitPiece
									: currency;

							tmpValues[0] = "  "
									+ (item.isEmpty("name") ? "-" : item
											.getString("name"));
							// Formatted inline; the text equals what formatValue gives with
							// amountFormat.
							tmpValues[1] = item.isEmpty("quantity") ? "-"
									: amountFormat.format(item
											.getDouble("quantity"))
											+ " " + quantityUnit;
							tmpValues[2] = formatValue(item, "blocked",
									amountFormat, " " + quantityUnit);
							tmpValues[3] = formatValue(item, "originalPrice",
									amountOverviewFormat, " " + unit);
							tmpValues[4] = formatValue(item, "margin",
									amountFormat, " " + quantityUnit);
							tmpValues[5] = item.isEmpty("marketable") ? "-"
									: amountFormat.format(item
											.getDouble("marketable"))
											+ " " + quantityUnit;
							tmpValues[6] = item.exists("accountType.text") ? item
									.getStringPath("accountType.text")
									: "-";
							tmpValues[7] = formatValue(item, "deposit",
									amountFormat, " " + quantityUnit);

							withoutValueTable.addRow(tmpValues);
						}
					}
				}
			}

			// After a fresh response the table page resets to the AR paper type with the
			// with-value table and its title shown, before the table page is displayed.
			paperTypeChoice.selectByValue("AR");
			withValueTable.setVisible(true);
			((ILabel) tablePage.components.get("table.name.withvalue"))
					.setVisible(true);
			withoutValueTable.setVisible(false);
			((ILabel) tablePage.components.get("table.name.withoutvalue"))
					.setVisible(false);
			context.mainApplet.disabledComponents.removeElement(detailsButton);
			showPage(1);
		} else if (url.equals("generatePrintDocument")) { // print document

			// The print request's response only triggers printDocument.
			printDocument();
		}
	}

	@Override
	public void onChoiceChanged(BasePage currentPage, String id) {
		Debug.info("choice modified : " + id);
		if (currentPage == inputPage) { // input page
			if (id.equals("evaluationtype")) {
				// Compares the displayed text with "HUF", not the selected value that
				// selectByValue uses.
				infoLabel.setVisible(evaluationChoice.getDisplayedItem().equals(
						"HUF"));
			}
		} else if (currentPage == tablePage) { // results page
			// switch between different list, if paper type changed
			if (id.equals("papertype")) {
				// Only "ANR" shows the without-value table; any other displayed item shows the
				// with-value table.
				boolean newVisible = ("ANR".equals(paperTypeChoice
						.getDisplayedItem()));
				withValueTable.setVisible(!newVisible);
				((ILabel) tablePage.components.get("table.name.withvalue"))
						.setVisible(!newVisible);
				withoutValueTable.setVisible(newVisible);
				((ILabel) tablePage.components.get("table.name.withoutvalue"))
						.setVisible(newVisible);
				// Details stays enabled only if the now-visible table reports a first selected
				// index above zero (with-value) or zero and above (without-value).
				boolean tableSelected = (!newVisible && withValueTable
						.getFirstSelected() > 0)
						|| (newVisible && withoutValueTable.getFirstSelected() >= 0);
				// Needed because the selection state belongs to whichever table was visible before
				// the switch.
				detailsButton.setEnabled(tableSelected);
				// Re-lays out the page after the visibility changes.
				relayout();
			}
		}
	}

	@Override
	public void onTableRowSelected(BasePage page, ITable table, int row) {
		if (table == withValueTable) { // with value table
			// Clicking the selected row again deselects it: clicking row 3 stores 3 and enables
			// Details, and a second click on row 3 clears the table selection, stores -1 and
			// disables Details.
			if (row == selectedWithValueRow) {
				table.selectRowNotify(-1);
				selectedWithValueRow = -1;
				detailsButton.setEnabled(false);
			} else {
				selectedWithValueRow = row;
				detailsButton.setEnabled(true);
			}
		} else if (table == withoutValueTable) { // without value table
			// Same toggle for the without-value table, kept in its own field; both branches drive
			// the one Details button.
			if (row == selectedWithoutValueRow) {
				table.selectRowNotify(-1);
				selectedWithoutValueRow = -1;
				detailsButton.setEnabled(false);
			} else {
				selectedWithoutValueRow = row;
				detailsButton.setEnabled(true);
			}
		}
	}

	/**
	 * Returns "-" for an empty field; otherwise it picks the parse by the format's identity,
	 * getInt for hufAmountFormat and getDouble for the other two. For example, price 1234.5 with
	 * amountOverviewFormat and " HUF" gives that format's text of 1234.5 followed by " HUF".
	 */
	private String formatValue(SimpleNode node, String item, DecimalFormat format,
			String postUnit) {
		if (node.isEmpty(item)) {
			return "-";
		} else {
			if (format == hufAmountFormat) {
				return format.format(node.getInt(item)) + postUnit;
			}
			if (format == amountOverviewFormat || format == amountFormat) {
				return format.format(node.getDouble(item)) + postUnit;
			}
		}
		// Reached only when the format is none of the three fields.
		return "-";
	}

}
