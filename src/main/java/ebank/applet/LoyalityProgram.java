/*
 * Shows loyalty club partners in a table built from dictionary data and opens partner or club
 * pages in the browser, logging each opening. resetFonts requests two dictionary keys; the
 * getDictionaryData response is stored in the cache, the club URL is read, and the partner rows
 * are filled. Clicking a table row requests generateClubPartnerCode, and the url value in that
 * response is encoded and appended to the selected row's hidden URL before the page is opened. The
 * ibklub button opens the club URL directly. Both paths then send logURLClick with a URL id and
 * the function id.
 */
package ebank.applet;

import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.Link;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.text.Format;

public class LoyalityProgram extends BaseFunction {
  BasePage inputPage;  
  ITable partnersTable;
  ILabel headerLabel;
  String urlId;
  String clubUrl;
  
  /**
   * partnersKey takes no parameters and urlsKey asks only for the CLUBURL entry; resetFonts
   * requests both together.
   */
  static DictionaryKey partnersKey=new DictionaryKey("getClubPartners",new String []{});
  static DictionaryKey urlsKey=new DictionaryKey("getFunctionUrls",new String []{"CLUBURL"});
  static DictionaryKey dictionaryKeys[]={urlsKey,partnersKey};
  @Override
  public void init() {
    centerRatio=0.5;
    addPage(inputPage = new BasePage(),"Partners");
    inputPage.setHelpTopic("Klub#bpPartners");
    headerLabel=inputPage.addAlignedLabel ("header", 1,  0,  20,550,30);
    headerLabel.setFont ((Font)resources.getObject ("font.bigbold"));
    inputPage.addAlignedLabel ("kupon", 1,  0,  30,650,20);

    
    String [] colLabels={"url","name","service","discount"};
    // The url column has width 0, so each partner's target URL stays hidden and can still be read
    // back as value 0 of the selected row.
    int[] colWidths={    0, 150, 200, 200 };
    int[] colAligns={    0, 0, 1, 0};
    Format [] displayFormats={null,null,null,null};
    Format [] parseFormats={null,null,null,null};
    partnersTable=inputPage.addTable("", colLabels, colWidths, colAligns,displayFormats,parseFormats,0, 60, 550, 355,null,null,null);
    partnersTable.setMinHeight(200);
    inputPage.addButtonWithStyle("ibklub", 0, 400, 300, 20, this, 10);
    inputPage.addAlignedLabel ("loyalexit", 0,  0,  440,490,80);
    int[] pos=createSlotPositions ( 1);

    inputPage.addButton("cancel",pos[0], 9999, 60, 20, this  );
    // Row events reach actionPerformed, which starts the partner code request.
    partnersTable.setActionListener((ActionListener)this);
  }

  @Override
  public void onButtonPressed(BasePage page, String actionName) {
    if ( page == inputPage) {
      if ( actionName.equals("ibklub") ) {
        try {
          // clubUrl is an empty string if the dictionary had no CLUBURL row; if opening the
          // browser throws, the exception is printed and no click is logged.
          context.mainApplet.openBrowser(clubUrl);
          context.requestNode.set("urlId",urlId);
          context.requestNode.set("functionId",functionId);
          doRequest2("logURLClick");
        }
        catch ( Exception e ) {
          e.printStackTrace();
        }
      } else if ("cancel".equals(actionName)) {
        context.mainApplet.showBaseView();
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only events from a table start partner code generation; every other event goes to the base
    // handling.
    if ( e.getSource() instanceof ITable) {
      try {
        try {
          doRequest2("generateClubPartnerCode");
        }
        catch ( Exception ee ) {
          Debug.log("",ee);
        }
      }
      catch ( Exception ee ) {
        ee.printStackTrace();
      }
    } else
      super.actionPerformed(e);
  }

  @Override
  public void onRequestPerformed(String actionName) {
    if ( actionName.equals("getDictionaryData") ) {
      context.getDictionaryCache().storeItems(context.response);
      partnersTable.clearAllRows();
      try {
        urlId="CLUBURL";
        // Column 1 of the CLUBURL row is the URL; if no row is found, clubUrl becomes empty.
        clubUrl=findDictionaryRow(urlsKey,"CLUBURL",0)!=null?findDictionaryRow(urlsKey,"CLUBURL",0)[1]:"";
        String [][] rootRows = context.getDictionaryCache().getValues(partnersKey);
        int len=rootRows.length;
        // Dictionary columns used: 0 is the name, 1 the discount text, 2 the service and 3 the
        // URL.
        for (int i=0; i<len; i++) {
          String s=rootRows[i][1];
          String req="";
          // Turn escaped "\n" sequences into real line breaks
          while (true) {
            if (s.indexOf("\\n")!=-1) {
              int index=s.indexOf("\\n");
              req+=s.substring(0,index)+"\n";
              try {
                s=s.substring(index+2);
              }
              catch ( Exception e ) {
                break;
              }
            } else {
              req+=s;
              break;
            }
          }
          // The URL goes both into the hidden first column and into the link, which shows the
          // name.
          partnersTable.addRow(new Object[]{rootRows[i][3],new Link(rootRows[i][0],rootRows[i][3]),rootRows[i][2],req});
        }
      }
      catch ( Exception e ) {Debug.log("",e);}
    } else if ( actionName.equals("generateClubPartnerCode") ) {
      partnersTable.getFirstSelected();
      try {
        // Value 0 is the hidden partner URL and value 1 the link whose title names the partner;
        // any failure here is only logged.
        String rURL=(String)partnersTable.getFirstSelectedValues()[0];
        String name=((Link)partnersTable.getFirstSelectedValues()[1]).getTitle();
        if (rURL!=null) {
          // The response url is URL-encoded before it is appended, so a value such as "a b" is
          // added as "a+b".
          String partnerURL=rURL+URLEncoder.encode(context.response.getString("url"));
          Debug.log("URL="+partnerURL);
          context.mainApplet.openBrowser(partnerURL);
          context.requestNode.set("urlId",name);
          context.requestNode.set("functionId",functionId);
          doRequest2("logURLClick");
        }
      }
      catch ( Exception e ) {
        Debug.log("",e);
      }
    }
  }

  @Override
  public void resetFonts() {
    super.resetFonts();
    // The partner data arrives later as a getDictionaryData response handled in
    // onRequestPerformed.
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

}
