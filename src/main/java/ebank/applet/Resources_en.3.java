package ebank.applet;
import java.util.ListResourceBundle;

/**
 * Resource bundle for the English locale, found through the base name "ebank.applet.Resources" by
 * the ResourceBundle naming rule (base name, underscore, language code). Each key is the screen or
 * form name, then a widget prefix (tf, ch, cb, lb, button, table, dialog, tooltip), then a field
 * name. Renaming any part of a key means every lookup that builds or spells that key must change
 * too. The FWFCreditBase, FWFCreditCardRequest, FWFOverdraft and FWFShoppingCardRequest entries
 * hold Hungarian text. Lookups under this locale return that text exactly as written.
 */
public class Resources_en extends ListResourceBundle
{

	/**
	 * Builds the key/value table as a ListResourceBundle expects it: an Object[][] whose rows are
	 * {String key, Object value}. Each call creates a new array, so the caller owns the result and
	 * nothing else shares it.
	 */
	private Object[][] buildContents2()
  {
      // Every row must have exactly two elements. ListResourceBundle reads only indexes 0 and 1,
      // so a shorter row fails at lookup-table load time. A null key or value also fails when the
      // lookup table is built.
      Object[][] en_array = {

      
      	// Resource of type ch.

	    // ch.contracttype
	    {"FWFCreditBase.ch.contracttype.value.0", "Határozatlan idejű"},
	    {"FWFCreditBase.ch.contracttype.value.1", "Határozott idejű"},

      {"FWFCreditBase.button.personalData.next", "Kérjük, amennyiben személyazonosító adatai eltérnek a Bank által nyilvántartottól vagy hiányosak,\na változás bejelentését személyesen kezdeményezzék bankfiókunkban."},
      {"FWFCreditBase.tooltip.numberOfIncomes", "A hiteligénylővel egy háztartásban élő, rendszeres havi jövedelemmel rendelkező családtagok száma."},
      {"FWFCreditBase.tooltip.workplace", "Diák esetén kérjük a hallgatói intézmény feltüntetését!"},
      {"FWFCreditBase.tooltip.employerAddress", "Diák esetén kérjük a hallgatói intézmény címének feltüntetését!"},
      {"FWFCreditBase.tooltip.workplaceAddress", "Kötelező, amennyiben eltér a munkahely címétől."},
      {"FWFCreditBase.tooltip.timeInCurrentActivity", "Diák esetén kérjük az iskola kezdési időpontját megadni!"},
      {"FWFCreditBase.tooltip.previousWorkTime", "Írja be hány évet és hónapot töltött el az előző munkahelyén/tevékenységi körben!"},
      {"FWFCreditBase.tooltip.monthlyDomesticNetIncome", "Az Igénylővel egy háztartásban élők jövedelmének- és kiadásainak összevont adatai, Igénylőt is beleértve."},
      {"FWFCreditBase.lb.missingData", "hiányos adat"},
      {"FWFCreditBase.lb.noOrMissingData", "nincs/hiányos adat"},
	  
	   // FWFCreditCardRequest

	   {"FWFCreditCardRequest.dialog.errorlimit", "Igényelt hitelkeret összege a következő értékhatárok között lehet : "},
	   {"FWFCreditCardRequest.dialog.erroramountAcceptable", "Az elfogadható legalacsonyabb hitelkeret nem lehet nagyobb az igényelt hitelkeretnél!"},
	   {"FWFCreditCardRequest.dialog.erroramountPrefix", "Igényelt hitelkeret összege: "},
	   {"FWFCreditCardRequest.dialog.erroramountPostfix", "{0} {1} és {2} között lehet!"},
	   {"FWFCreditCardRequest.dialog.nophone", "Legalább egy telefonos elérhetőség megadása kötelező!"},
	   {"FWFCreditCardRequest.dialog.workEndDateError", "Határozott idejű munkaszerződés lejárata nem lehet korábbi, mint 1900."},
       {"FWFCreditCardRequest.dialog.timeInCurrentActivityError", "Jelenlegi munkaviszony/tevékenység kezdete nem lehet korábbi, mint 1900."},     
       {"FWFCreditCardRequest.dialog.previousWorkEndDateError", "Előző munkaviszony/tevékenység vége nem lehet korábbi, mint 1900, sem jövőbeni."},
       {"FWFCreditCardRequest.dialog.workplaceFoundedError", "Vállalkozás alapításának dátuma nem lehet sem 1900. előtti, sem jövőbeni."},
       {"FWFCreditCardRequest.dialog.loansEndDateError", "Hitel lejárata csak jövőbeni lehet."},
       {"FWFCreditCardRequest.dialog.estateSavingsStartDateError", "Szerződéskötés dátuma nem lehet jövőbeni."},
       {"FWFCreditCardRequest.dialog.estateSavingsEndDateError", "Szerződéslejárat dátuma nem lehet korábbi, mint a szerződéskötés dátuma."},
	   // FWFCreditCardRequest - tabs

	   {"FWFCreditCardRequest.lb.mainCard", "Főkártya"},
	   {"FWFCreditCardRequest.lb.secondaryCard", "Társkártya"},

       {"FWFCreditCardRequest.lb.domesticExpensesLabel", "A háztartás havi jövedelmi adatai"},

	  //Igénylő adatai
      {"FWFCreditCardRequest.lb.common.personal.citizenship", "Állampolgársága:"},
      {"FWFCreditCardRequest.lb.common.personal.hasHomeId", "Devizabelföldi?"},
      {"FWFCreditCardRequest.lb.common.personal.resident", "Rezidens?"},
      {"FWFCreditCardRequest.lb.common.personal.idCardNumber", "Személyi igazolvány száma:"},
      {"FWFCreditCardRequest.lb.common.personal.idCardExpiration", "Igazolvány lejárati dátuma:"},
      {"FWFCreditCardRequest.lb.common.personal.residentialCardNumber", "Lakcímkártya azonosító:"},
      {"FWFCreditCardRequest.lb.common.personal.entrepreneurCardNumber", "Vállalkozói Igazolvány száma:"},
      {"FWFCreditCardRequest.lb.common.personal.taxNumber", "Adószám:"},
	   // Állandó lakcím
       {"FWFCreditCardRequest.lb.permanentAddress", "Állandó lakcím"},
       {"FWFCreditCardRequest.lb.common.personal.permanentCountry", "Ország:"},
       {"FWFCreditCardRequest.lb.common.personal.permanentPostalCode", "Irányítószám:"},
       {"FWFCreditCardRequest.lb.common.personal.permanentTown", "Helység:"},
       {"FWFCreditCardRequest.lb.common.personal.permanentStreet", "Utca, házszám:"},
       // Adatok megerősítése
       {"FWFCreditCardRequest.cb.confirmation", "Kijelentem, hogy a megjelenített, Bank által nyilvántartott fenti adatok megfelelnek a valóságnak."},
       // Értesítési postacím
       {"FWFCreditCardRequest.tf.notificationName", "Értesítési név:"},
       {"FWFCreditCardRequest.lb.notificationAddress", "Értesítési cím"},
       {"FWFCreditCardRequest.ch.notificationCountry", "Ország:"},
       {"FWFCreditCardRequest.tf.notificationPostalCode", "Irányítószám:"},
       {"FWFCreditCardRequest.tf.notificationTown", "Helység:"},
       {"FWFCreditCardRequest.tf.notificationStreet", "Utca, házszám:"},
       {"FWFCreditCardRequest.tf.email", "E-mail:"},
       // Telefonos elérhetőségek
       {"FWFCreditCardRequest.lb.telephony", "Telefonos elérhetőségek:"},
       {"FWFCreditCardRequest.tf.phoneNumber", "Otthoni telefonszám:"},
       {"FWFCreditCardRequest.tf.workMobileNumber", "Saját használatú céges mobil:"},
       {"FWFCreditCardRequest.lb.mobileNumber", "Mobil telefonszám:"},
       // Család és lakás
       {"FWFCreditCardRequest.ch.maritalStatus", "Családi állapota:"},
       {"FWFCreditCardRequest.tf.numberOfDependants", "Eltartottak száma:"},
       {"FWFCreditCardRequest.tf.numberOfIncomes", "Keresők száma a háztartásban:"},
       {"FWFCreditCardRequest.tf.movedToCurrentResidence", "Mióta lakik jelenlegi lakhelyén?"},
       {"FWFCreditCardRequest.ch.relationToEstate", "Lakásának/házának ön:"},
       {"FWFCreditCardRequest.ch.qualification", "Iskolai végzettsége:"},
       {"FWFCreditCardRequest.ch.studentLegalRelationship", "Hallgatói jogviszonya:"},
       {"FWFCreditCardRequest.button.cars", "Gépkocsi adatok rögzítése"},
       {"FWFCreditCardRequest.cb.hasComputerAtHome", "Háztartásban rendelkezik számítógéppel?"},
       {"FWFCreditCardRequest.cb.hasInternet", "Internet kapcsolattal rendelkezik?"},
       {"FWFCreditCardRequest.ch.numberOfOtherEstates", "Lakásán kívül egyéb, lakójellegű ingatlanok száma:"},
       // Foglalkoztatás adatai
       {"FWFCreditCardRequest.ch.employmentCharacter", "Munkaviszony jellege:"},
       {"FWFCreditCardRequest.tf.workplace", "Munkahely/Vállalkozás neve:"},
       {"FWFCreditCardRequest.ch.workplaceProfile", "Munkahely alaptevékenysége :"},
       {"FWFCreditCardRequest.lb.employerAddressCountry", "Munkahely/Vállalkozás címe"},
       {"FWFCreditCardRequest.ch.employerAddressCountry", "Ország:"},
       {"FWFCreditCardRequest.tf.employerAddressPostalCode", "Irányítószám:"},
       {"FWFCreditCardRequest.tf.employerAddressTown", "Helység:"},
       {"FWFCreditCardRequest.tf.employerAddressStreet", "Utca, házszám:"},
       {"FWFCreditCardRequest.ch.workplaceAddressCountry", "Munkavégzés címe - Ország:"},
       {"FWFCreditCardRequest.tf.workplaceAddressPostalCode", "Irányítószám:"},
       {"FWFCreditCardRequest.tf.workplaceAddressTown", "Helység:"},
       {"FWFCreditCardRequest.tf.workplaceAddressStreet", "Utca, házszám:"},
       {"FWFCreditCardRequest.tf.workplacePhone", "Munkahely központi telefonszám:"},
       {"FWFCreditCardRequest.tf.workplacePhoneDirect", "Közvetlen telefonszám:"},
       {"FWFCreditCardRequest.tf.workplacePhoneMobile", "Mobiltelefonszám:"},
       {"FWFCreditCardRequest.tf.workplaceEmail", "E-mail cím:"},
       {"FWFCreditCardRequest.tf.workSupervisorName", "Munkaügyi ügyintéző neve:"},
       {"FWFCreditCardRequest.tf.workSupervisorPhone", "Munkaügyi ügyintéző telefonszáma:"},
       {"FWFCreditCardRequest.ch.workStatus", "Beosztás:"},
       {"FWFCreditCardRequest.ch.currentJob", "Jelenlegi foglalkozása:"},
       {"FWFCreditCardRequest.ch.contractType", "Munkaszerződés típusa:"},
       {"FWFCreditCardRequest.tf.workEndDate", "Határozott idejű munkaszerződés lejárata (év/hó):"},
       {"FWFCreditCardRequest.tf.timeInCurrentActivity", "Mióta dolgozik a jelenlegi munkahelyén/tevékenységi körben?"},
	   {"FWFCreditCardRequest.tf.previousWorkTime", "Előző munkaviszony/tevékenység időtartama (év/hó):"},
       {"FWFCreditCardRequest.tf.previousWorkEndDate", "Előző munkaviszony/tevékenység vége (év/hó):"},
       {"FWFCreditCardRequest.cb.hasShareInEmployerCompany", "Munkáltatójánál tulajdonrésszel bír-e?"},
       {"FWFCreditCardRequest.tf.shareInEmployerCompany", "Tulajdonrész mértéke (%):"},
       {"FWFCreditCardRequest.lb.shareInEmployerCompany", "%"},
       {"FWFCreditCardRequest.tf.workplaceFounded", "Vállalkozás alapításának dátuma:"},
       // Jövedelmi adatok
       {"FWFCreditCardRequest.tf.monthlyNetIncome", "Számlára érkező rendszeres havi jövedelem jóváírás összege:"},
       {"FWFCreditCardRequest.ch.monthlyNetIncomeCurrency", "Devizaneme:"},
       {"FWFCreditCardRequest.ch.monthsIncomeOnCIBAccount", "Hány hónapja érkezik rendszeres havi jövedelme Lumen számlájára?"},
       {"FWFCreditCardRequest.tf.incomeLast2Years", "Előző két év árbevétele (HUF):"},
       {"FWFCreditCardRequest.tf.grossPayoffLast2Years", "Előző két év adózás előtti eredménye (HUF):"},
       {"FWFCreditCardRequest.button.otherIncomes", "Egyéb igazolható jövedelem adatok rögzítése"},
       {"FWFCreditCardRequest.button.incomeCharges", "Jövedelmet terhelő levonások rögzítése"},
       {"FWFCreditCardRequest.button.expenses", "Egyéb rendszeres havi kiadások rögzítése"},
       {"FWFCreditCardRequest.tf.monthlyDomesticNetIncome", "Háztartás havi nettó összjövedelme:"},
	   {"FWFCreditCardRequest.button.domesticExpenses", "Rendszeres havi kiadás adatok rögzítése"},	
	   {"FWFCreditCardRequest.button.otherRelatedBanks", "Bankkapcsolatok rögzítése"},
	   {"FWFCreditCardRequest.button.creditCards", "Hitelkártyák rögzítése"},
	   {"FWFCreditCardRequest.button.loans", "Hiteladatok rögzítése"},
	   {"FWFCreditCardRequest.button.assurances", "Biztosítási adatok rögzítése"},
	   {"FWFCreditCardRequest.button.estateSavings", "Lakástakarékpénztár adatok rögzítése"},

      	//Gépkocsi adatok
       {"FWFCreditCardRequest.ch.common.personal.cars.carAge.code", "Gépkocsi kora:"},
       {"FWFCreditCardRequest.ch.common.personal.cars.carCategory.code", "Gépkocsi kategóriája:"},

       {"FWFCreditCardRequest.table.common.personal.cars.carAge.code", "Gépkocsi kora"},
       {"FWFCreditCardRequest.table.common.personal.cars.carCategory.code", "Gépkocsi kategóriája"},

	  //Egyéb jövedelmek adatai
       {"FWFCreditCardRequest.tf.common.income.otherIncomes.amount", "Egyéb jövedelem összege:"},
       {"FWFCreditCardRequest.ch.common.income.otherIncomes.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.ch.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme:"},

       {"FWFCreditCardRequest.table.common.income.otherIncomes.amount", "Egyéb jövedelem összege"},
       {"FWFCreditCardRequest.table.common.income.otherIncomes.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme"},

	  //Jövedelmet terhelő levonások adatai
       {"FWFCreditCardRequest.tf.common.income.incomeCharges.amount", "Levonások összege:"},
       {"FWFCreditCardRequest.ch.common.income.incomeCharges.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.ch.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme:"},

       {"FWFCreditCardRequest.table.common.income.incomeCharges.amount", "Levonások összege"},
       {"FWFCreditCardRequest.table.common.income.incomeCharges.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme"},

	  //Egyéb rendszeres havi adatai
       {"FWFCreditCardRequest.tf.common.income.expenses.amount", "Egyéb rendszeres havi kiadás összege:"},
       {"FWFCreditCardRequest.ch.common.income.expenses.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.ch.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme:"},

       {"FWFCreditCardRequest.table.common.income.expenses.amount", "Egyéb rendsz.havi kiadás összege"},
       {"FWFCreditCardRequest.table.common.income.expenses.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme"},

       {"FWFCreditCardRequest.tf.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege:"},
       {"FWFCreditCardRequest.ch.common.income.domesticExpenses.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.ch.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme:"},

       {"FWFCreditCardRequest.table.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege"},
       {"FWFCreditCardRequest.table.common.income.domesticExpenses.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme"},
       
	  //Bankkapcsolatok adatai
       {"FWFCreditCardRequest.ch.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve:"},
       {"FWFCreditCardRequest.tf.common.income.otherRelatedBanks.accountNumber", "Számla száma:"},
       {"FWFCreditCardRequest.tf.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF):"},

       {"FWFCreditCardRequest.table.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve"},
       {"FWFCreditCardRequest.table.common.income.otherRelatedBanks.accountNumber", "Számla száma"},
       {"FWFCreditCardRequest.table.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF)"},

	  //Hitelkártyák adatai
       {"FWFCreditCardRequest.ch.common.income.creditCards.bank.code", "Kibocsátó bank neve:"},
       {"FWFCreditCardRequest.tf.common.income.creditCards.creditLimit", "Hitelkeret (HUF):"},

       {"FWFCreditCardRequest.table.common.income.creditCards.bank.code", "Kibocsátó bank neve"},
       {"FWFCreditCardRequest.table.common.income.creditCards.creditLimit", "Hitelkeret (HUF)"},

       //Hiteladatok
       {"FWFCreditCardRequest.ch.common.income.loans.bank.code", "Hitelt nyújtó bank neve:"},
       {"FWFCreditCardRequest.ch.common.income.loans.loanType.code", "Hitel típusa:"},
       {"FWFCreditCardRequest.tf.common.income.loans.amount", "Hitel összege:"},
       {"FWFCreditCardRequest.ch.common.income.loans.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.tf.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege:"},
       {"FWFCreditCardRequest.ch.common.income.loans.monthlyPaybackCurrency.code", "Devizanem:"},
       {"FWFCreditCardRequest.tf.common.income.loans.endDate", "Hitel lejárata:"},

       {"FWFCreditCardRequest.table.common.income.loans.bank.code", "Hitelt nyújtó bank neve"},
       {"FWFCreditCardRequest.table.common.income.loans.loanType.code", "Hitel típusa"},
       {"FWFCreditCardRequest.table.common.income.loans.amount", "Hitel összege"},
       {"FWFCreditCardRequest.table.common.income.loans.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege"},
       {"FWFCreditCardRequest.table.common.income.loans.monthlyPaybackCurrency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.loans.endDate", "Hitel lejárata"},

       //Biztosítási adatok
       {"FWFCreditCardRequest.ch.common.income.assurances.company.code", "Biztosító neve:"},
       {"FWFCreditCardRequest.ch.common.income.assurances.assuranceType.code", "Biztosítás típusa:"},
       {"FWFCreditCardRequest.tf.common.income.assurances.amount", "Biztosítás összege:"},
       {"FWFCreditCardRequest.ch.common.income.assurances.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.tf.common.income.assurances.monthlyAmount", "Havi biztosítási díj:"},
       {"FWFCreditCardRequest.ch.common.income.assurances.monthlyAmountCurrency.code", "Devizanem:"},

       {"FWFCreditCardRequest.table.common.income.assurances.company.code", "Biztosító neve"},
       {"FWFCreditCardRequest.table.common.income.assurances.assuranceType.code", "Biztosítás típusa"},
       {"FWFCreditCardRequest.table.common.income.assurances.amount", "Biztosítás összege"},
       {"FWFCreditCardRequest.table.common.income.assurances.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.assurances.monthlyAmount", "Havi biztosítási díj"},
       {"FWFCreditCardRequest.table.common.income.assurances.monthlyAmountCurrency.code", "Devizanem"},

       //Lakástakarékpénztár adatok
       {"FWFCreditCardRequest.tf.common.income.estateSavings.amount", "Befizetés összege:"},
       {"FWFCreditCardRequest.ch.common.income.estateSavings.currency.code", "Devizanem:"},
       {"FWFCreditCardRequest.tf.common.income.estateSavings.startDate", "Szerződéskötés dátuma:"},
       {"FWFCreditCardRequest.tf.common.income.estateSavings.endDate", "Szerződéslejárat dátuma:"},

       {"FWFCreditCardRequest.table.common.income.estateSavings.amount", "Befizetés összege"},
       {"FWFCreditCardRequest.table.common.income.estateSavings.currency.code", "Devizanem"},
       {"FWFCreditCardRequest.table.common.income.estateSavings.startDate", "Szerződéskötés dátuma"},
	   {"FWFCreditCardRequest.table.common.income.estateSavings.endDate", "Szerződéslejárat dátuma"},
	   
	   
	   
	   //Hitelkártya igénylés 
		{"FWFCreditCardRequest.lb.conditionText", "Internet bankon csak egyedüli számlatulajdonos és a saját nevében igényelhet hitelkártyát. A hitelkártya igényléshez szükséges további információk bankunk honlapján olvashatóak." },
		{"FWFCreditCardRequest.lb.conditionText.bvk", "Internet bankon csak egyedüli számlatulajdonos és a saját nevében igényelhet bevásárlókártyát. A bevásárlókártya igényléshez szükséges további információk bankunk honlapján olvashatóak." },
		{"FWFCreditCardRequest.button.conditionLink1", "Hitelkártya igénylés információk (Igényléshez szükséges dokumentumok, Munkáltatói igazolás)" },
		{"FWFCreditCardRequest.button.conditionLink1.bvk", "Bevásárlókártya igénylés információk (Szükséges dokumentumok, Munkáltatói igazolás)" },
		{"FWFCreditCardRequest.button.conditionLink2", "Hitelkártya kondíciók" },
		{"FWFCreditCardRequest.button.conditionLink3", "Biztosítási csomagok" },
		{"FWFCreditCardRequest.button.conditionLink2.bvk", "Bevásárlókártya kondíciók és biztosítási csomagok" },
		{"FWFCreditCardRequest.cb.acceptConditions", "" },
		{"FWFCreditCardRequest.lb.acceptConditions", "A hitelkártya igénylés és az utazási védelem biztosítás és/vagy a hitelfedezeti védelem biztosítás feltételeket, a biztosítás(ok) igénylése esetén megismertem és elfogadom."},
		{"FWFCreditCardRequest.cb.limitModification", "Meglévő kártyához tartozó keretemelés?" },
		
      	{"FWFCreditCardRequest.ch.cardNumber", "Kártyaszám:" },
	    {"FWFCreditCardRequest.ch.cardType", "Igényelt kártya típusa:"},
		{"FWFCreditCardRequest.ch.requestMode", "Igénylés módja:"},
		{"FWFCreditCardRequest.tf.creditLimit", "Igényelt hitelkeret:"},
		{"FWFCreditCardRequest.ch.creditLimitCurrency", "Devizanem" },
		{"FWFCreditCardRequest.tf.creditLimitAcceptable", "Igénylő által elfogadható legalacsonyabb hitelkeret:" },
		{"FWFCreditCardRequest.ch.creditLimitAcceptableCurrency", "Devizanem" },
		{"FWFCreditCardRequest.ch.creditPaybackMode", "Törlesztés módja" },
		{"FWFCreditCardRequest.tf.nameOnCard", "Kártyán megjelenítendő név" },
		{"FWFCreditCardRequest.ch.deliveryMode", "Kártya átvétel módja:"},
		{"FWFCreditCardRequest.ch.deliveryBranch", "Melyik fiókban veszi át kártyáját?"},
		{"FWFCreditCardRequest.cb.supplementaryServiceTravel", "Utazási védelem biztosítást igényel?"},
		{"FWFCreditCardRequest.cb.supplementaryServiceCreditCover", "Hitelfedezet védelem biztosítást igényel?"},
		{"FWFCreditCardRequest.cb.mobileServiceNeeded", "Mobilbank kártyafigyelő szolgáltatást igényel a kártyájához?"},
		{"FWFCreditCardRequest.tf.mobileServiceNumber","Mobiltelefonszám:"},
		{"FWFCreditCardRequest.lb.mobileServiceNumber","Mobiltelefonszám:"},
		{"FWFCreditCardRequest.ch.mobileServiceNumber","Mobiltelefonszám:"},
	    {"FWFCreditCardRequest.tf.secMobileServiceNumber","Mobiltelefonszám:"},
		{"FWFCreditCardRequest.lb.secMobileServiceNumber","Mobiltelefonszám:"},
		{"FWFCreditCardRequest.ch.secMobileServiceNumber","Mobiltelefonszám:"},

		// summary screen
		{"FWFCreditCardRequest.lb.title","Bankkártya igénylését az alábbi adatokkal "},
		{"FWFCreditCardRequest.lb.customer","A megbízó neve:"},
		{"FWFCreditCardRequest.lb.responseTime","A beérkezés dátuma:" },
		{"FWFCreditCardRequest.lb.cardType","Az igényelt kártya típusa:" },
		{"FWFCreditCardRequest.lb.cardNumber","A limitmódosított kártya száma:" },
		{"FWFCreditCardRequest.lb.subtitle","Az elbírálás eredményéről postai úton értesítjük. Pozitív elbírálás esetén a PIN kód és a kártya postázásra kerül.\nKöszönjük!"}, //success
		{"FWFCreditCardRequest.lb.subtitle.failed","Köszönjük!"},

		// summary screen
		{"FWFCreditCardRequest.lb.summarycars", "Gépkocsi adatok"  },
 		{"FWFCreditCardRequest.lb.summaryincomes", "Egyéb igazolható jövedelem adatok" },
        {"FWFCreditCardRequest.lb.summarycharges", "Jövedelmeket terhető levonások" },
        {"FWFCreditCardRequest.lb.summaryexpenses","Egyéb rendszeres havi kiadások" },
        {"FWFCreditCardRequest.lb.summarydomesticexpenses","Rendszeres havi kiadás adatok" },
        {"FWFCreditCardRequest.lb.summaryotherbanks","Bankkapcsolatok" },
	    {"FWFCreditCardRequest.lb.summarycreditcards","Hitelkártyák" },
	    {"FWFCreditCardRequest.lb.summaryloans","Hiteladatok"},
      // FWFOverdraft
      // Igénylő adatai
      {"FWFOverdraft.lb.common.personal.citizenship", "Állampolgársága:"},
      {"FWFOverdraft.lb.common.personal.hasHomeId", "Devizabelföldi?"},
      {"FWFOverdraft.lb.common.personal.resident", "Rezidens?"},
      {"FWFOverdraft.lb.common.personal.idCardNumber", "Személyi igazolvány száma:"},
      {"FWFOverdraft.lb.common.personal.idCardExpiration", "Igazolvány lejárati dátuma:"},
      {"FWFOverdraft.lb.common.personal.residentialCardNumber", "Lakcímkártya azonosító:"},
      {"FWFOverdraft.lb.common.personal.entrepreneurCardNumber", "Vállalkozói Igazolvány száma:"},
      {"FWFOverdraft.lb.common.personal.taxNumber", "Adószám:"},
      // Állandó lakcím
      {"FWFOverdraft.lb.permanentAddress", "Állandó lakcím"},
      {"FWFOverdraft.lb.common.personal.permanentCountry", "Ország:"},
      {"FWFOverdraft.lb.common.personal.permanentPostalCode", "Irányítószám:"},
      {"FWFOverdraft.lb.common.personal.permanentTown", "Helység:"},
      {"FWFOverdraft.lb.common.personal.permanentStreet", "Utca, házszám:"},
      // Adatok megerősítése
      {"FWFOverdraft.cb.confirmation", "Kijelentem, hogy a megjelenített, Bank által nyilvántartott fenti adatok megfelelnek a valóságnak."},
      // Értesítési postacím
      {"FWFOverdraft.tf.notificationName", "Értesítési név:"},
      {"FWFOverdraft.lb.notificationAddress", "Értesítési cím"},
      {"FWFOverdraft.ch.notificationCountry", "Ország:"},
      {"FWFOverdraft.tf.notificationPostalCode", "Irányítószám:"},
      {"FWFOverdraft.tf.notificationTown", "Helység:"},
      {"FWFOverdraft.tf.notificationStreet", "Utca, házszám:"},
      {"FWFOverdraft.tf.email", "E-mail:"},
      // Telefonos elérhetőségek
      {"FWFOverdraft.lb.telephony", "Telefonos elérhetőségek:"},
      {"FWFOverdraft.tf.phoneNumber", "Otthoni telefonszám:"},
      {"FWFOverdraft.tf.workMobileNumber", "Saját használatú céges mobil:"},
      {"FWFOverdraft.lb.mobileNumber", "Mobil telefonszám:"},
      // Család és lakás
      {"FWFOverdraft.ch.maritalStatus", "Családi állapota:"},
      {"FWFOverdraft.tf.numberOfDependants", "Eltartottak száma:"},
      {"FWFOverdraft.tf.numberOfIncomes", "Keresők száma a háztartásban:"},
      {"FWFOverdraft.tf.movedToCurrentResidence", "Mióta lakik jelenlegi lakhelyén?"},
      {"FWFOverdraft.ch.relationToEstate", "Lakásának/házának ön:"},
      {"FWFOverdraft.ch.qualification", "Iskolai végzettsége:"},
      {"FWFOverdraft.ch.studentLegalRelationship", "Hallgatói jogviszonya:"},
      {"FWFOverdraft.button.cars", "Gépkocsi adatok rögzítése"},
      {"FWFOverdraft.cb.hasComputerAtHome", "Háztartásban rendelkezik számítógéppel?"},
      {"FWFOverdraft.cb.hasInternet", "Internet kapcsolattal rendelkezik?"},
      {"FWFOverdraft.ch.numberOfOtherEstates", "Lakásán kívül egyéb, lakójellegű ingatlanok száma:"},
      // Foglalkoztatás adatai
      {"FWFOverdraft.ch.employmentCharacter", "Munkaviszony jellege:"},
      {"FWFOverdraft.tf.workplace", "Munkahely/Vállalkozás neve:"},
      {"FWFOverdraft.ch.workplaceProfile", "Munkahely alaptevékenysége :"},
      {"FWFOverdraft.lb.employerAddressCountry", "Munkahely/Vállalkozás címe"},
      {"FWFOverdraft.ch.employerAddressCountry", "Ország:"},
      {"FWFOverdraft.tf.employerAddressPostalCode", "Irányítószám:"},
      {"FWFOverdraft.tf.employerAddressTown", "Helység:"},
      {"FWFOverdraft.tf.employerAddressStreet", "Utca, házszám:"},
      {"FWFOverdraft.ch.workplaceAddressCountry", "Munkavégzés címe - Ország:"},
      {"FWFOverdraft.tf.workplaceAddressPostalCode", "Irányítószám:"},
      {"FWFOverdraft.tf.workplaceAddressTown", "Helység:"},
      {"FWFOverdraft.tf.workplaceAddressStreet", "Utca, házszám:"},
      {"FWFOverdraft.tf.workplacePhone", "Munkahely központi telefonszám:"},
      {"FWFOverdraft.tf.workplacePhoneDirect", "Közvetlen telefonszám:"},
      {"FWFOverdraft.tf.workplacePhoneMobile", "Mobiltelefonszám:"},
      {"FWFOverdraft.tf.workplaceEmail", "E-mail cím:"},
      {"FWFOverdraft.tf.workSupervisorName", "Munkaügyi ügyintéző neve:"},
      {"FWFOverdraft.tf.workSupervisorPhone", "Munkaügyi ügyintéző telefonszáma:"},
      {"FWFOverdraft.ch.workStatus", "Beosztás:"},
      {"FWFOverdraft.ch.currentJob", "Jelenlegi foglalkozása:"},
      {"FWFOverdraft.ch.contractType", "Munkaszerződés típusa:"},
      {"FWFOverdraft.tf.workEndDate", "Határozott idejű munkaszerződés lejárata (év/hó):"},
      {"FWFOverdraft.tf.timeInCurrentActivity", "Mióta dolgozik a jelenlegi munkahelyén/tevékenységi körben?"},
      {"FWFOverdraft.tf.previousWorkTime", "Előző munkaviszony/tevékenység időtartama (év/hó):"},
      {"FWFOverdraft.tf.previousWorkEndDate", "Előző munkaviszony/tevékenység vége (év/hó):"},
      {"FWFOverdraft.cb.hasShareInEmployerCompany", "Munkáltatójánál tulajdonrésszel bír-e?"},
      {"FWFOverdraft.tf.shareInEmployerCompany", "Tulajdonrész mértéke (%):"},
      {"FWFOverdraft.lb.shareInEmployerCompany", "%"},
      {"FWFOverdraft.tf.workplaceFounded", "Vállalkozás alapításának dátuma:"},
      // Jövedelmi adatok
      {"FWFOverdraft.tf.monthlyNetIncome", "Számlára érkező rendszeres havi jövedelem jóváírás összege:"},
      {"FWFOverdraft.ch.monthlyNetIncomeCurrency", "Devizaneme:"},
      {"FWFOverdraft.ch.monthsIncomeOnCIBAccount", "Hány hónapja érkezik rendszeres havi jövedelme Lumen számlájára?"},
      {"FWFOverdraft.tf.incomeLast2Years", "Előző két év árbevétele (HUF):"},
      {"FWFOverdraft.tf.grossPayoffLast2Years", "Előző két év adózás előtti eredménye (HUF):"},
      {"FWFOverdraft.button.otherIncomes", "Egyéb igazolható jövedelem adatok rögzítése"},
      {"FWFOverdraft.button.incomeCharges", "Jövedelmet terhelő levonások rögzítése"},
      {"FWFOverdraft.button.expenses", "Egyéb rendszeres havi kiadások rögzítése"},
      // Háztartás jövedelmi adatai
      {"FWFOverdraft.lb.domesticExpensesLabel", "A háztartás havi jövedelmi adatai"},
      {"FWFOverdraft.tf.monthlyDomesticNetIncome", "Háztartás havi nettó összjövedelme:"},
      {"FWFOverdraft.button.domesticExpenses", "Rendszeres havi kiadás adatok rögzítése"},
      {"FWFOverdraft.button.otherRelatedBanks", "Bankkapcsolatok rögzítése"},
      {"FWFOverdraft.button.creditCards", "Hitelkártyák rögzítése"},
      {"FWFOverdraft.button.loans", "Hiteladatok rögzítése"},
      {"FWFOverdraft.button.assurances", "Biztosítási adatok rögzítése"},
      {"FWFOverdraft.button.estateSavings", "Lakástakarékpénztár adatok rögzítése"},
      //Gépkocsi adatok
      {"FWFOverdraft.ch.common.personal.cars.carAge.code", "Gépkocsi kora:"},
      {"FWFOverdraft.ch.common.personal.cars.carCategory.code", "Gépkocsi kategóriája:"},
      {"FWFOverdraft.table.common.personal.cars.carAge.code", "Gépkocsi kora"},
      {"FWFOverdraft.table.common.personal.cars.carCategory.code", "Gépkocsi kategóriája"},
      //Egyéb jövedelmek adatai
      {"FWFOverdraft.tf.common.income.otherIncomes.amount", "Egyéb jövedelem összege:"},
      {"FWFOverdraft.ch.common.income.otherIncomes.currency.code", "Devizanem:"},
      {"FWFOverdraft.ch.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme:"},
      {"FWFOverdraft.table.common.income.otherIncomes.amount", "Egyéb jövedelem összege"},
      {"FWFOverdraft.table.common.income.otherIncomes.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme"},
      //Jövedelmet terhelő levonások adatai
      {"FWFOverdraft.tf.common.income.incomeCharges.amount", "Levonások összege:"},
      {"FWFOverdraft.ch.common.income.incomeCharges.currency.code", "Devizanem:"},
      {"FWFOverdraft.ch.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme:"},
      {"FWFOverdraft.table.common.income.incomeCharges.amount", "Levonások összege"},
      {"FWFOverdraft.table.common.income.incomeCharges.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme"},
      //Egyéb rendszeres havi adatai
      {"FWFOverdraft.tf.common.income.expenses.amount", "Egyéb rendszeres havi kiadás összege:"},
      {"FWFOverdraft.ch.common.income.expenses.currency.code", "Devizanem:"},
      {"FWFOverdraft.ch.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme:"},
      {"FWFOverdraft.table.common.income.expenses.amount", "Egyéb rendsz.havi kiadás összege"},
      {"FWFOverdraft.table.common.income.expenses.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme"},
      {"FWFOverdraft.tf.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege:"},
      {"FWFOverdraft.ch.common.income.domesticExpenses.currency.code", "Devizanem:"},
      {"FWFOverdraft.ch.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme:"},
      {"FWFOverdraft.table.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege"},
      {"FWFOverdraft.table.common.income.domesticExpenses.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme"},
      //Bankkapcsolatok adatai
      {"FWFOverdraft.ch.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve:"},
      {"FWFOverdraft.tf.common.income.otherRelatedBanks.accountNumber", "Számla száma:"},
      {"FWFOverdraft.tf.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF):"},
      {"FWFOverdraft.table.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve"},
      {"FWFOverdraft.table.common.income.otherRelatedBanks.accountNumber", "Számla száma"},
      {"FWFOverdraft.table.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF)"},
      //Hitelkártyák adatai
      {"FWFOverdraft.ch.common.income.creditCards.bank.code", "Kibocsátó bank neve:"},
      {"FWFOverdraft.tf.common.income.creditCards.creditLimit", "Hitelkeret (HUF):"},
      {"FWFOverdraft.table.common.income.creditCards.bank.code", "Kibocsátó bank neve"},
      {"FWFOverdraft.table.common.income.creditCards.creditLimit", "Hitelkeret (HUF)"},
      //Hiteladatok
      {"FWFOverdraft.ch.common.income.loans.bank.code", "Hitelt nyújtó bank neve:"},
      {"FWFOverdraft.ch.common.income.loans.loanType.code", "Hitel típusa:"},
      {"FWFOverdraft.tf.common.income.loans.amount", "Hitel összege:"},
      {"FWFOverdraft.ch.common.income.loans.currency.code", "Devizanem:"},
      {"FWFOverdraft.tf.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege:"},
      {"FWFOverdraft.ch.common.income.loans.monthlyPaybackCurrency.code", "Devizanem:"},
      {"FWFOverdraft.tf.common.income.loans.endDate", "Hitel lejárata:"},
      {"FWFOverdraft.table.common.income.loans.bank.code", "Hitelt nyújtó bank neve"},
      {"FWFOverdraft.table.common.income.loans.loanType.code", "Hitel típusa"},
      {"FWFOverdraft.table.common.income.loans.amount", "Hitel összege"},
      {"FWFOverdraft.table.common.income.loans.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege"},
      {"FWFOverdraft.table.common.income.loans.monthlyPaybackCurrency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.loans.endDate", "Hitel lejárata"},
      //Biztosítási adatok
      {"FWFOverdraft.ch.common.income.assurances.company.code", "Biztosító neve:"},
      {"FWFOverdraft.ch.common.income.assurances.assuranceType.code", "Biztosítás típusa:"},
      {"FWFOverdraft.tf.common.income.assurances.amount", "Biztosítás összege:"},
      {"FWFOverdraft.ch.common.income.assurances.currency.code", "Devizanem:"},
      {"FWFOverdraft.tf.common.income.assurances.monthlyAmount", "Havi biztosítási díj:"},
      {"FWFOverdraft.ch.common.income.assurances.monthlyAmountCurrency.code", "Devizanem:"},
      {"FWFOverdraft.table.common.income.assurances.company.code", "Biztosító neve"},
      {"FWFOverdraft.table.common.income.assurances.assuranceType.code", "Biztosítás típusa"},
      {"FWFOverdraft.table.common.income.assurances.amount", "Biztosítás összege"},
      {"FWFOverdraft.table.common.income.assurances.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.assurances.monthlyAmount", "Havi biztosítási díj"},
      {"FWFOverdraft.table.common.income.assurances.monthlyAmountCurrency.code", "Devizanem"},
      //Lakástakarékpénztár adatok
      {"FWFOverdraft.tf.common.income.estateSavings.amount", "Befizetés összege:"},
      {"FWFOverdraft.ch.common.income.estateSavings.currency.code", "Devizanem:"},
      {"FWFOverdraft.tf.common.income.estateSavings.startDate", "Szerződéskötés dátuma:"},
      {"FWFOverdraft.tf.common.income.estateSavings.endDate", "Szerződéslejárat dátuma:"},
      {"FWFOverdraft.table.common.income.estateSavings.amount", "Befizetés összege"},
      {"FWFOverdraft.table.common.income.estateSavings.currency.code", "Devizanem"},
      {"FWFOverdraft.table.common.income.estateSavings.startDate", "Szerződéskötés dátuma"},
      {"FWFOverdraft.table.common.income.estateSavings.endDate", "Szerződéslejárat dátuma"},
      //Folyószámla hitelkeret igénylés
      {"FWFOverdraft.lb.informative", "Internet bankon csak egyedüli számlatulajdonos és a saját nevében igényelhet folyószámla hitelkeretet." +
            " A folyószámla hitelkeret igényléséhez szükséges további információk bankunk honlapján olvashatóak."},
      {"FWFOverdraft.cb.acceptconditions", "Igénylési feltételeket megismertem, elfogadom."},
      {"FWFOverdraft.button.infolink", "Folyószámla hitelkeret igénylés információk"},
      {"FWFOverdraft.ch.creditTarget", "Hitel célja:"},
      {"FWFOverdraft.tf.creditLimit", "Igényelt hitelkeret:"},
      {"FWFOverdraft.ch.creditLimitCurrency", "Devizanem:"},
      {"FWFOverdraft.tf.creditLimitAcceptable", "Igénylő által elfogadható legalacsonyabb hitelkeret:"},
      {"FWFOverdraft.ch.creditLimitAcceptableCurrency", "Devizanem:"},
      {"FWFOverdraft.ch.accountNo", "Hitelkeret folyósítása a következő folyószámlára:"},
      // Hibák
      {"FWFOverdraft.dialog.erroramountPrefix", "Igényelt hitelkeret összege: "},
      {"FWFOverdraft.dialog.erroramountPostfix", "{0} {1} és {2} között lehet!"},
      {"FWFOverdraft.dialog.erroramountDivide", "Igényelt hitelkeret összegének "},
      {"FWFOverdraft.dialog.erroramountDividePostfix", "{0}-rel oszthatónak kell lennie!"},
      {"FWFOverdraft.dialog.erroramount.KOMK", "Igényelt hitelkeret összege: HUF 40 000 és 800 000 között lehet!" },
      {"FWFOverdraft.dialog.erroramount.CK", "Igényelt hitelkeret összege: HUF 20 000 és 50 000 között lehet!" },
      {"FWFOverdraft.dialog.erroramountAcceptable", "Az elfogadható legalacsonyabb hitelkeret nem lehet nagyobb az igényelt hitelkeretnél!"},
      {"FWFOverdraft.dialog.nophone", "Legalább egy telefonos elérhetőség megadása kötelező!"},
      {"FWFOverdraft.dialog.workEndDateError", "Határozott idejű munkaszerződés lejárata nem lehet korábbi, mint 1900."},
      {"FWFOverdraft.dialog.timeInCurrentActivityError", "Jelenlegi munkaviszony/tevékenység kezdete nem lehet korábbi, mint 1900."},
      {"FWFOverdraft.dialog.previousWorkEndDateError", "Előző munkaviszony/tevékenység vége nem lehet korábbi, mint 1900, sem jövőbeni."},
      {"FWFOverdraft.dialog.workplaceFoundedError", "Vállalkozás alapításának dátuma nem lehet sem 1900. előtti, sem jövőbeni."},
      {"FWFOverdraft.dialog.loansEndDateError", "Hitel lejárata csak jövőbeni lehet."},
      {"FWFOverdraft.dialog.estateSavingsStartDateError", "Szerződéskötés dátuma nem lehet jövőbeni."},
      {"FWFOverdraft.dialog.estateSavingsEndDateError", "Szerződéslejárat dátuma nem lehet korábbi, mint a szerződéskötés dátuma."},
      // Összesítő
      {"FWFOverdraft.lb.title", "Folyószámla-hitelkeret nyitási kérelmét az alábbi adatokkal "},
      {"FWFOverdraft.lb.customer","Megbízó:"},
      {"FWFOverdraft.lb.responseTime","Beérkezés dátuma:" },
      {"FWFOverdraft.lb.requestedCreditAmount","Igényelt hitelösszeg:" },
      {"FWFOverdraft.lb.loanType","Igényelt hitel típusa:" },
      {"FWFOverdraft.lb.accountNo","Számlaszám:" },
      {"FWFOverdraft.lb.subtitle","Amennyiben további ügyintézésre lenne szükség, munkatársaink az Ön által megadott telefonszámon megkeresik Önt. Felhívjuk figyelmét, hogy a telefonos ügyintézéhez szüksége lesz az Ön által megadott Telefonos Azonosító Kódra.\nKöszönjük!"}, //success
      {"FWFOverdraft.lb.subtitle.failed","Köszönjük!"},
      {"FWFOverdraft.lb.summarycars", "Gépkocsi adatok"},
      {"FWFOverdraft.lb.summaryincomes", "Egyéb igazolható jövedelem adatok"},
      {"FWFOverdraft.lb.summarycharges", "Jövedelmeket terhető levonások"},
      {"FWFOverdraft.lb.summaryexpenses","Egyéb rendszeres havi kiadások" },
      {"FWFOverdraft.lb.summarydomesticexpenses","Rendszeres havi kiadás adatok"},
      {"FWFOverdraft.lb.summaryotherbanks","Bankkapcsolatok"},
      {"FWFOverdraft.lb.summarycreditcards","Hitelkártyák"},
      {"FWFOverdraft.lb.summaryloans","Hiteladatok"},

      //FWFShoppingCardRequest
	   {"FWFShoppingCardRequest.dialog.errorlimit", "Igényelt hitelkeret összege a következő értékhatárok között lehet : "},
	   {"FWFShoppingCardRequest.dialog.erroramountAcceptable", "Az elfogadható legalacsonyabb hitelkeret nem lehet nagyobb az igényelt hitelkeretnél!"},
	   {"FWFShoppingCardRequest.dialog.erroramountPrefix", "Igényelt hitelkeret összege: "},
	   {"FWFShoppingCardRequest.dialog.erroramountPostfix", "{0} {1} és {2} között lehet!"},
	   {"FWFShoppingCardRequest.dialog.nophone", "Legalább egy telefonos elérhetőség megadása kötelező!"},
	   {"FWFShoppingCardRequest.dialog.workEndDateError", "Határozott idejű munkaszerződés lejárata nem lehet korábbi, mint 1900."},
       {"FWFShoppingCardRequest.dialog.timeInCurrentActivityError", "Jelenlegi munkaviszony/tevékenység kezdete nem lehet korábbi, mint 1900."},     
       {"FWFShoppingCardRequest.dialog.previousWorkEndDateError", "Előző munkaviszony/tevékenység vége nem lehet korábbi, mint 1900, sem jövőbeni."},
       {"FWFShoppingCardRequest.dialog.workplaceFoundedError", "Vállalkozás alapításának dátuma nem lehet sem 1900. előtti, sem jövőbeni."},
       {"FWFShoppingCardRequest.dialog.loansEndDateError", "Hitel lejárata csak jövőbeni lehet."},
       {"FWFShoppingCardRequest.dialog.estateSavingsStartDateError", "Szerződéskötés dátuma nem lehet jövőbeni."},
       {"FWFShoppingCardRequest.dialog.estateSavingsEndDateError", "Szerződéslejárat dátuma nem lehet korábbi, mint a szerződéskötés dátuma."},
	   // FWFShoppingCardRequest - tabs

	   {"FWFShoppingCardRequest.lb.mainCard", "Főkártya"},
	   {"FWFShoppingCardRequest.lb.secondaryCard", "Társkártya"},

       {"FWFShoppingCardRequest.lb.domesticExpensesLabel", "A háztartás havi jövedelmi adatai"},

	  //Igénylő adatai
      {"FWFShoppingCardRequest.lb.common.personal.citizenship", "Állampolgársága:"},
      {"FWFShoppingCardRequest.lb.common.personal.hasHomeId", "Devizabelföldi?"},
      {"FWFShoppingCardRequest.lb.common.personal.resident", "Rezidens?"},
      {"FWFShoppingCardRequest.lb.common.personal.idCardNumber", "Személyi igazolvány száma:"},
      {"FWFShoppingCardRequest.lb.common.personal.idCardExpiration", "Igazolvány lejárati dátuma:"},
      {"FWFShoppingCardRequest.lb.common.personal.residentialCardNumber", "Lakcímkártya azonosító:"},
      {"FWFShoppingCardRequest.lb.common.personal.entrepreneurCardNumber", "Vállalkozói Igazolvány száma:"},
      {"FWFShoppingCardRequest.lb.common.personal.taxNumber", "Adószám:"},
	   // Állandó lakcím
       {"FWFShoppingCardRequest.lb.permanentAddress", "Állandó lakcím"},
       {"FWFShoppingCardRequest.lb.common.personal.permanentCountry", "Ország:"},
       {"FWFShoppingCardRequest.lb.common.personal.permanentPostalCode", "Irányítószám:"},
       {"FWFShoppingCardRequest.lb.common.personal.permanentTown", "Helység:"},
       {"FWFShoppingCardRequest.lb.common.personal.permanentStreet", "Utca, házszám:"},
       // Adatok megerősítése
       {"FWFShoppingCardRequest.cb.confirmation", "Kijelentem, hogy a megjelenített, Bank által nyilvántartott fenti adatok megfelelnek a valóságnak."},
       // Értesítési postacím
       {"FWFShoppingCardRequest.tf.notificationName", "Értesítési név:"},
       {"FWFShoppingCardRequest.lb.notificationAddress", "Értesítési cím"},
       {"FWFShoppingCardRequest.ch.notificationCountry", "Ország:"},
       {"FWFShoppingCardRequest.tf.notificationPostalCode", "Irányítószám:"},
       {"FWFShoppingCardRequest.tf.notificationTown", "Helység:"},
       {"FWFShoppingCardRequest.tf.notificationStreet", "Utca, házszám:"},
       {"FWFShoppingCardRequest.tf.email", "E-mail:"},
       // Telefonos elérhetőségek
       {"FWFShoppingCardRequest.lb.telephony", "Telefonos elérhetőségek:"},
       {"FWFShoppingCardRequest.tf.phoneNumber", "Otthoni telefonszám:"},
       {"FWFShoppingCardRequest.tf.workMobileNumber", "Saját használatú céges mobil:"},
       {"FWFShoppingCardRequest.lb.mobileNumber", "Mobil telefonszám:"},
       // Család és lakás
       {"FWFShoppingCardRequest.ch.maritalStatus", "Családi állapota:"},
       {"FWFShoppingCardRequest.tf.numberOfDependants", "Eltartottak száma:"},
       {"FWFShoppingCardRequest.tf.numberOfIncomes", "Keresők száma a háztartásban:"},
       {"FWFShoppingCardRequest.tf.movedToCurrentResidence", "Mióta lakik jelenlegi lakhelyén?"},
       {"FWFShoppingCardRequest.ch.relationToEstate", "Lakásának/házának ön:"},
       {"FWFShoppingCardRequest.ch.qualification", "Iskolai végzettsége:"},
       {"FWFShoppingCardRequest.ch.studentLegalRelationship", "Hallgatói jogviszonya:"},
       {"FWFShoppingCardRequest.button.cars", "Gépkocsi adatok rögzítése"},
       {"FWFShoppingCardRequest.cb.hasComputerAtHome", "Háztartásban rendelkezik számítógéppel?"},
       {"FWFShoppingCardRequest.cb.hasInternet", "Internet kapcsolattal rendelkezik?"},
       {"FWFShoppingCardRequest.ch.numberOfOtherEstates", "Lakásán kívül egyéb, lakójellegű ingatlanok száma:"},
       // Foglalkoztatás adatai
       {"FWFShoppingCardRequest.ch.employmentCharacter", "Munkaviszony jellege:"},
       {"FWFShoppingCardRequest.tf.workplace", "Munkahely/Vállalkozás neve:"},
       {"FWFShoppingCardRequest.ch.workplaceProfile", "Munkahely alaptevékenysége :"},
       {"FWFShoppingCardRequest.lb.employerAddressCountry", "Munkahely/Vállalkozás címe"},
       {"FWFShoppingCardRequest.ch.employerAddressCountry", "Ország:"},
       {"FWFShoppingCardRequest.tf.employerAddressPostalCode", "Irányítószám:"},
       {"FWFShoppingCardRequest.tf.employerAddressTown", "Helység:"},
       {"FWFShoppingCardRequest.tf.employerAddressStreet", "Utca, házszám:"},
       {"FWFShoppingCardRequest.ch.workplaceAddressCountry", "Munkavégzés címe - Ország:"},
       {"FWFShoppingCardRequest.tf.workplaceAddressPostalCode", "Irányítószám:"},
       {"FWFShoppingCardRequest.tf.workplaceAddressTown", "Helység:"},
       {"FWFShoppingCardRequest.tf.workplaceAddressStreet", "Utca, házszám:"},
       {"FWFShoppingCardRequest.tf.workplacePhone", "Munkahely központi telefonszám:"},
       {"FWFShoppingCardRequest.tf.workplacePhoneDirect", "Közvetlen telefonszám:"},
       {"FWFShoppingCardRequest.tf.workplacePhoneMobile", "Mobiltelefonszám:"},
       {"FWFShoppingCardRequest.tf.workplaceEmail", "E-mail cím:"},
       {"FWFShoppingCardRequest.tf.workSupervisorName", "Munkaügyi ügyintéző neve:"},
       {"FWFShoppingCardRequest.tf.workSupervisorPhone", "Munkaügyi ügyintéző telefonszáma:"},
       {"FWFShoppingCardRequest.ch.workStatus", "Beosztás:"},
       {"FWFShoppingCardRequest.ch.currentJob", "Jelenlegi foglalkozása:"},
       {"FWFShoppingCardRequest.ch.contractType", "Munkaszerződés típusa:"},
       {"FWFShoppingCardRequest.tf.workEndDate", "Határozott idejű munkaszerződés lejárata (év/hó):"},
       {"FWFShoppingCardRequest.tf.timeInCurrentActivity", "Mióta dolgozik a jelenlegi munkahelyén/tevékenységi körben?"},
	   {"FWFShoppingCardRequest.tf.previousWorkTime", "Előző munkaviszony/tevékenység időtartama (év/hó):"},
       {"FWFShoppingCardRequest.tf.previousWorkEndDate", "Előző munkaviszony/tevékenység vége (év/hó):"},
       {"FWFShoppingCardRequest.cb.hasShareInEmployerCompany", "Munkáltatójánál tulajdonrésszel bír-e?"},
       {"FWFShoppingCardRequest.tf.shareInEmployerCompany", "Tulajdonrész mértéke (%):"},
       {"FWFShoppingCardRequest.lb.shareInEmployerCompany", "%"},
       {"FWFShoppingCardRequest.tf.workplaceFounded", "Vállalkozás alapításának dátuma:"},
       // Jövedelmi adatok
       {"FWFShoppingCardRequest.tf.monthlyNetIncome", "Számlára érkező rendszeres havi jövedelem jóváírás összege:"},
       {"FWFShoppingCardRequest.ch.monthlyNetIncomeCurrency", "Devizaneme:"},
       {"FWFShoppingCardRequest.ch.monthsIncomeOnCIBAccount", "Hány hónapja érkezik rendszeres havi jövedelme Lumen számlájára?"},
       {"FWFShoppingCardRequest.tf.incomeLast2Years", "Előző két év árbevétele (HUF):"},
       {"FWFShoppingCardRequest.tf.grossPayoffLast2Years", "Előző két év adózás előtti eredménye (HUF):"},
       {"FWFShoppingCardRequest.button.otherIncomes", "Egyéb igazolható jövedelem adatok rögzítése"},
       {"FWFShoppingCardRequest.button.incomeCharges", "Jövedelmet terhelő levonások rögzítése"},
       {"FWFShoppingCardRequest.button.expenses", "Egyéb rendszeres havi kiadások rögzítése"},
       {"FWFShoppingCardRequest.tf.monthlyDomesticNetIncome", "Háztartás havi nettó összjövedelme:"},
	   {"FWFShoppingCardRequest.button.domesticExpenses", "Rendszeres havi kiadás adatok rögzítése"},	
	   {"FWFShoppingCardRequest.button.otherRelatedBanks", "Bankkapcsolatok rögzítése"},
	   {"FWFShoppingCardRequest.button.creditCards", "Hitelkártyák rögzítése"},
	   {"FWFShoppingCardRequest.button.loans", "Hiteladatok rögzítése"},
	   {"FWFShoppingCardRequest.button.assurances", "Biztosítási adatok rögzítése"},
	   {"FWFShoppingCardRequest.button.estateSavings", "Lakástakarékpénztár adatok rögzítése"},

      	//Gépkocsi adatok
       {"FWFShoppingCardRequest.ch.common.personal.cars.carAge.code", "Gépkocsi kora:"},
       {"FWFShoppingCardRequest.ch.common.personal.cars.carCategory.code", "Gépkocsi kategóriája:"},

       {"FWFShoppingCardRequest.table.common.personal.cars.carAge.code", "Gépkocsi kora"},
       {"FWFShoppingCardRequest.table.common.personal.cars.carCategory.code", "Gépkocsi kategóriája"},

	  //Egyéb jövedelmek adatai
       {"FWFShoppingCardRequest.tf.common.income.otherIncomes.amount", "Egyéb jövedelem összege:"},
       {"FWFShoppingCardRequest.ch.common.income.otherIncomes.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.ch.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme:"},

       {"FWFShoppingCardRequest.table.common.income.otherIncomes.amount", "Egyéb jövedelem összege"},
       {"FWFShoppingCardRequest.table.common.income.otherIncomes.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.otherIncomes.reason.code", "Egyéb jövedelem jogcíme"},

	  //Jövedelmet terhelő levonások adatai
       {"FWFShoppingCardRequest.tf.common.income.incomeCharges.amount", "Levonások összege:"},
       {"FWFShoppingCardRequest.ch.common.income.incomeCharges.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.ch.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme:"},

       {"FWFShoppingCardRequest.table.common.income.incomeCharges.amount", "Levonások összege"},
       {"FWFShoppingCardRequest.table.common.income.incomeCharges.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.incomeCharges.reason.code", "Jövedelmet terhelő levonások jogcíme"},

	  //Egyéb rendszeres havi adatai
       {"FWFShoppingCardRequest.tf.common.income.expenses.amount", "Egyéb rendszeres havi kiadás összege:"},
       {"FWFShoppingCardRequest.ch.common.income.expenses.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.ch.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme:"},

       {"FWFShoppingCardRequest.table.common.income.expenses.amount", "Egyéb rendsz.havi kiadás összege"},
       {"FWFShoppingCardRequest.table.common.income.expenses.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.expenses.reason.code", "Egyéb rendszeres havi kiadás jogcíme"},

       {"FWFShoppingCardRequest.tf.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege:"},
       {"FWFShoppingCardRequest.ch.common.income.domesticExpenses.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.ch.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme:"},

       {"FWFShoppingCardRequest.table.common.income.domesticExpenses.amount", "Rendszeres havi kiadás összege"},
       {"FWFShoppingCardRequest.table.common.income.domesticExpenses.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.domesticExpenses.reason.code", "Rendszeres havi kiadás jogcíme"},
       
	  //Bankkapcsolatok adatai
       {"FWFShoppingCardRequest.ch.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve:"},
       {"FWFShoppingCardRequest.tf.common.income.otherRelatedBanks.accountNumber", "Számla száma:"},
       {"FWFShoppingCardRequest.tf.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF):"},

       {"FWFShoppingCardRequest.table.common.income.otherRelatedBanks.bank.code", "Számlavezető bank neve"},
       {"FWFShoppingCardRequest.table.common.income.otherRelatedBanks.accountNumber", "Számla száma"},
       {"FWFShoppingCardRequest.table.common.income.otherRelatedBanks.creditLimit", "Folyószámla hitelkeret (HUF)"},

	  //Hitelkártyák adatai
       {"FWFShoppingCardRequest.ch.common.income.creditCards.bank.code", "Kibocsátó bank neve:"},
       {"FWFShoppingCardRequest.tf.common.income.creditCards.creditLimit", "Hitelkeret (HUF):"},

       {"FWFShoppingCardRequest.table.common.income.creditCards.bank.code", "Kibocsátó bank neve"},
       {"FWFShoppingCardRequest.table.common.income.creditCards.creditLimit", "Hitelkeret (HUF)"},

       //Hiteladatok
       {"FWFShoppingCardRequest.ch.common.income.loans.bank.code", "Hitelt nyújtó bank neve:"},
       {"FWFShoppingCardRequest.ch.common.income.loans.loanType.code", "Hitel típusa:"},
       {"FWFShoppingCardRequest.tf.common.income.loans.amount", "Hitel összege:"},
       {"FWFShoppingCardRequest.ch.common.income.loans.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.tf.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege:"},
       {"FWFShoppingCardRequest.ch.common.income.loans.monthlyPaybackCurrency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.tf.common.income.loans.endDate", "Hitel lejárata:"},

       {"FWFShoppingCardRequest.table.common.income.loans.bank.code", "Hitelt nyújtó bank neve"},
       {"FWFShoppingCardRequest.table.common.income.loans.loanType.code", "Hitel típusa"},
       {"FWFShoppingCardRequest.table.common.income.loans.amount", "Hitel összege"},
       {"FWFShoppingCardRequest.table.common.income.loans.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.loans.monthlyPaybackAmount", "Havi törlesztés összege"},
       {"FWFShoppingCardRequest.table.common.income.loans.monthlyPaybackCurrency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.loans.endDate", "Hitel lejárata"},

       //Biztosítási adatok
       {"FWFShoppingCardRequest.ch.common.income.assurances.company.code", "Biztosító neve:"},
       {"FWFShoppingCardRequest.ch.common.income.assurances.assuranceType.code", "Biztosítás típusa:"},
       {"FWFShoppingCardRequest.tf.common.income.assurances.amount", "Biztosítás összege:"},
       {"FWFShoppingCardRequest.ch.common.income.assurances.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.tf.common.income.assurances.monthlyAmount", "Havi biztosítási díj:"},
       {"FWFShoppingCardRequest.ch.common.income.assurances.monthlyAmountCurrency.code", "Devizanem:"},

       {"FWFShoppingCardRequest.table.common.income.assurances.company.code", "Biztosító neve"},
       {"FWFShoppingCardRequest.table.common.income.assurances.assuranceType.code", "Biztosítás típusa"},
       {"FWFShoppingCardRequest.table.common.income.assurances.amount", "Biztosítás összege"},
       {"FWFShoppingCardRequest.table.common.income.assurances.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.assurances.monthlyAmount", "Havi biztosítási díj"},
       {"FWFShoppingCardRequest.table.common.income.assurances.monthlyAmountCurrency.code", "Devizanem"},

       //Lakástakarékpénztár adatok
       {"FWFShoppingCardRequest.tf.common.income.estateSavings.amount", "Befizetés összege:"},
       {"FWFShoppingCardRequest.ch.common.income.estateSavings.currency.code", "Devizanem:"},
       {"FWFShoppingCardRequest.tf.common.income.estateSavings.startDate", "Szerződéskötés dátuma:"},
       {"FWFShoppingCardRequest.tf.common.income.estateSavings.endDate", "Szerződéslejárat dátuma:"},

       {"FWFShoppingCardRequest.table.common.income.estateSavings.amount", "Befizetés összege"},
       {"FWFShoppingCardRequest.table.common.income.estateSavings.currency.code", "Devizanem"},
       {"FWFShoppingCardRequest.table.common.income.estateSavings.startDate", "Szerződéskötés dátuma"},
	   {"FWFShoppingCardRequest.table.common.income.estateSavings.endDate", "Szerződéslejárat dátuma"},
	   
	   
	   
	   //Bevásárlókártya igénylés 
		{"FWFShoppingCardRequest.lb.conditionText", "Internet bankon csak egyedüli számlatulajdonos és a saját nevében igényelhet bevásárlókártyát. A bevásárlókártya igényléshez szükséges további információk bankunk honlapján olvashatóak." },
		{"FWFShoppingCardRequest.lb.conditionText.bvk", "Internet bankon csak egyedüli számlatulajdonos és a saját nevében igényelhet bevásárlókártyát. A bevásárlókártya igényléshez szükséges további információk bankunk honlapján olvashatóak." },
		{"FWFShoppingCardRequest.button.conditionLink1", "Bevásárlókártya igénylés információk (Szükséges dokumentumok, Munkáltatói igazolás)" },
		{"FWFShoppingCardRequest.button.conditionLink1.bvk", "Bevásárlókártya igénylés információk (Szükséges dokumentumok)" },
		{"FWFShoppingCardRequest.button.conditionLink2", "Bevásárlókártya kondíciók és biztosítási csomagok" },
        {"FWFShoppingCardRequest.button.conditionLink2.bvk", "Bevásárlókártya kondíciók és biztosítási csomagok" },
		{"FWFShoppingCardRequest.cb.acceptConditions", "" },
		{"FWFShoppingCardRequest.lb.acceptConditions", "\"Igénylési feltételeket megismertem, elfogadom\"" },
		{"FWFShoppingCardRequest.cb.limitModification", "Meglévő kártyához tartozó keretemelés?" },
		
      	{"FWFShoppingCardRequest.ch.cardNumber", "Kártyaszám:" },
	    {"FWFShoppingCardRequest.ch.cardType", "Igényelt kártya típusa:"},
		{"FWFShoppingCardRequest.ch.requestMode", "Igénylés módja:"},
		{"FWFShoppingCardRequest.tf.creditLimit", "Igényelt hitelkeret:"},
		{"FWFShoppingCardRequest.ch.creditLimitCurrency", "Devizanem" },
		{"FWFShoppingCardRequest.tf.creditLimitAcceptable", "Igénylő által elfogadható legalacsonyabb hitelkeret:" },
		{"FWFShoppingCardRequest.ch.creditLimitAcceptableCurrency", "Devizanem" },
		{"FWFShoppingCardRequest.ch.creditPaybackMode", "Törlesztés módja" },
		{"FWFShoppingCardRequest.tf.nameOnCard", "Kártyán megjelenítendő név" },
		{"FWFShoppingCardRequest.ch.deliveryMode", "Kártya átvétel módja:"},
		{"FWFShoppingCardRequest.ch.deliveryBranch", "Melyik fiókban veszi át kártyáját?"},
		{"FWFShoppingCardRequest.cb.supplementaryServiceTravel", "Utazási védelem biztosítást igényel?"},
		{"FWFShoppingCardRequest.cb.supplementaryServiceCreditCover", "Hitelfedezet védelem biztosítást igényel?"},
		{"FWFShoppingCardRequest.cb.mobileServiceNeeded", "Mobilbank kártyafigyelő szolgáltatást igényel a kártyájához?"},
		{"FWFShoppingCardRequest.tf.mobileServiceNumber","Mobiltelefonszám:"},
		{"FWFShoppingCardRequest.lb.mobileServiceNumber","Mobiltelefonszám:"},
		{"FWFShoppingCardRequest.ch.mobileServiceNumber","Mobiltelefonszám:"},
	    {"FWFShoppingCardRequest.tf.secMobileServiceNumber","Mobiltelefonszám:"},
		{"FWFShoppingCardRequest.lb.secMobileServiceNumber","Mobiltelefonszám:"},
		{"FWFShoppingCardRequest.ch.secMobileServiceNumber","Mobiltelefonszám:"},

		// summary screen
		{"FWFShoppingCardRequest.lb.title","Bankkártya igénylését az alábbi adatokkal "},
		{"FWFShoppingCardRequest.lb.customer","A megbízó neve:"},
		{"FWFShoppingCardRequest.lb.responseTime","A beérkezés dátuma:" },
		{"FWFShoppingCardRequest.lb.cardType","Az igényelt kártya típusa:" },
		{"FWFShoppingCardRequest.lb.cardNumber","A limitmódosított kártya száma:" },
		{"FWFShoppingCardRequest.lb.subtitle","Az elbírálás eredményéről postai úton értesítjük. Pozitív elbírálás esetén a PIN kód és a kártya postázásra kerül.\nKöszönjük!"}, //success
		{"FWFShoppingCardRequest.lb.subtitle.failed","Köszönjük!"},

		// summary screen
		{"FWFShoppingCardRequest.lb.summarycars", "Gépkocsi adatok"  },
 		{"FWFShoppingCardRequest.lb.summaryincomes", "Egyéb igazolható jövedelem adatok" },
        {"FWFShoppingCardRequest.lb.summarycharges", "Jövedelmeket terhető levonások" },
        {"FWFShoppingCardRequest.lb.summaryexpenses","Egyéb rendszeres havi kiadások" },
        {"FWFShoppingCardRequest.lb.summarydomesticexpenses","Rendszeres havi kiadás adatok" },
        {"FWFShoppingCardRequest.lb.summaryotherbanks","Bankkapcsolatok" },
	    {"FWFShoppingCardRequest.lb.summarycreditcards","Hitelkártyák" },
	    {"FWFShoppingCardRequest.lb.summaryloans","Hiteladatok"},

      //Sign catalog dialogs
	  {"SignCatalog.dialog.warning","" },
	  {"SignCatalog.dialog.pleaselogout","Változtatások érvényesítéséhez kérjük jelentkezen ki és lépjen be újra!" },
	  {"SignCatalog.dialog.notdateinfuture", "You may not enter a future date!"},
	  {"SignCatalog.dialog.todatenosmallerasfromdate", "The start date must be earlier than the end date!"},
	  {"SignCatalog.dialog.fromdatesmallerasmindate", "Past data may be retrieved for 30 days, at most!"},
      {"SignCatalog.dialog.toamountnosmallerasfromamount", "The maximum amount must be higher than the minimum!"},
	  {"SignCatalog.dialog.isnottransacion", "There are no data to display!"},
	  {"SignCatalog.dialog.cancel", "Do you really want to cut the transaction?" },
	  {"SignCatalog.dialog.deletefailure", "We refused your request of deletion.\nThe reason for failure:\n\n"},
	  {"SignCatalog.dialog.ok", "Are you sure you do not want to correct the refused transactions?" },
      //Sign catalog filter
   	  {"SignCatalog.cb.remission", "Transfer-type transactions" },
      {"SignCatalog.cb.all", "All transactions" },
      {"SignCatalog.ch.accountnumber", "Account number:" },
      {"SignCatalog.ch.servicename","Name of service" },
      {"SignCatalog.ch.fromdate","Time interval:" },
      {"SignCatalog.ch.todate","" },
      {"SignCatalog.ch.state","Statuses:" },
      {"SignCatalog.tf.fromamount","Amount limit:"},
      {"SignCatalog.tf.toamount",""},
   	  {"SignCatalog.button.group","Reorder" }, //csoportosit
   	  {"SignCatalog.button.modify", "Modify" }, //modositas
      {"SignCatalog.button.query","Check" },
      {"SignCatalog.button.delete","Delete" },
      {"SignCatalog.button.send","Send to bank" }, //bankba kuld
      {"SignCatalog.button.previous","Back" }, //vissza
      {"SignCatalog.button.next","Continue"}, //tovabb
      {"SignCatalog.button.up","Forward" }, //elobbi oldal
      {"SignCatalog.button.down","Backward" }, //kovetkezo oldal
      {"SignCatalog.button.home","To the beginning" }, //elso oldal
      {"SignCatalog.button.end","To the end" }, //utolso oldal
	  {"SignCatalog.button.ok","Ok" },
      {"SignCatalog.button.repair","Correct" }, //javitas
      {"SignCatalog.button.print","Print" }, //nyomtatas
	  {"SignCatalog.button.errorbutton","OK" },
      //Sign catalog labels
      {"SignCatalog.lb.blank","" },
      {"SignCatalog.lb.from","" },
      {"SignCatalog.lb.to","" },
	  {"SignCatalog.lb.error","" },
      {"SignCatalog.lb.header","We confirm the operations of the Signature Folder as follows:" },
      {"SignCatalog.lb.footer","<font color=FF0000><b>In the case of transfer orders, take care to ensure the availability of funds for execution of the order. (Please check the expected value date of execution in the Banking Timetable.)</b></font> A detailed confirmation of the items sent for booking can be viewed using the <b>Mailbox</b> menu, while the signed items can be checked in the Signature Folder.  Please note that the items will be automatically deleted from the Signature Folder in 30 days. Thank you!" },
      {"SignCatalog.lb.timeoutfooter","<font color=FF0000><b>Your order is still being processed. Please check whether your order has been received or booked. Thank you!</b></font> \n\nIn the case of transfer orders, take care to ensure the availability of funds for execution of the order. (Please check the expected value date of execution in the Banking Timetable.) A detailed confirmation of the items sent for booking can be viewed using the Mailbox menu, while the signed items can be checked in the Signature Folder.  Please note that the items will be automatically deleted from the Signature Folder in 30 days. Thank you!" }, //timeout

      //Sign catalog tables
      {"SignCatalog.table.name.result", "" },
      {"SignCatalog.table.transactionid", "ID of the transaction" }, //Tranzakció azonosítója
   	  {"SignCatalog.table.chargedaccnumber","Account to be debited:" }, //Terhelendő számlaszám
      {"SignCatalog.table.servicename","Name of service" }, //Szolgáltatás neve
      {"SignCatalog.table.batchid","Batch ID" }, //Kötegazonosító
      {"SignCatalog.table.transdesc","Description of the transaction" }, //A tranzakció megnevezése
      {"SignCatalog.table.beneficiaryname","Name. of beneficiary" }, //Jóváírás tulajdonosának neve
      {"SignCatalog.table.beneficiaryaccnumber", "Account no. of beneficiary" },
   	  {"SignCatalog.table.amount","Amount:" }, //Összeg
      {"SignCatalog.table.currency","Currency:" }, //Devizanem
      {"SignCatalog.table.state","Status" },// Állapot
      {"SignCatalog.table.sign","Sign" },// Tranz. Aláírásának igénylése
      {"SignCatalog.table.redosign","Revoke signature" }, // Tranz. Aláírásának visszavonása
      {"SignCatalog.table.book","Book" }, //Könyvel
      {"SignCatalog.table.createdate","Date of registration" }, //Beadás idõpontja
      {"SignCatalog.table.row.summarylabel","Total" }, //Összesen
   	  {"SignCatalog.table.name.summary","" },
      {"SignCatalog.table.name.confirmatory","" },
	  {"SignCatalog.table.cservicename","" },
	  {"SignCatalog.table.sended","Received" }, // beerkezett
	  {"SignCatalog.table.accepted","Accepted, not booked" },  // elfogadva
      {"SignCatalog.table.signed","Signed" }, // alairt
	  {"SignCatalog.table.unsigned","Signature revoked" }, // visszavont
      {"SignCatalog.table.booked","Booked/\nreceipt-stamped" }, // konyvelt
	  {"SignCatalog.table.accepted_but_not_booked","Not yet booked" }, // nem konyvelt
	  {"SignCatalog.table.rejected","Refused" }, // elutasított
      //Details
      {"SignCatalog.details.title.details","Messages" },

	  {"CancelTransfer.button.next","Continue"},
	  {"CancelTransfer.lb.info","You can cancel your HUF items not yet booked.\nThese include the transfers to other banks submitted and receipt-stamped after the cut-off time and the value-dated transfers/standing-orders awaiting funds on the value date/due date."},
	  {"CancelTransfer.ch.accnum","Account number :"},
	  {"CancelTransfer.lb.accnumgiro","GIRO account number :"},
	  {"CancelTransfer.button.canceltransaction","Delete"},
	  {"CancelTransfer.table.name.nonbookedtransaction","Not yet booked HUF items"},
	  {"CancelTransfer.table.orderId","" },
	  {"CancelTransfer.table.transactionId","" },
      {"CancelTransfer.table.orderStatus","" },
	  {"CancelTransfer.table.detailFlag","" },
	  {"CancelTransfer.table.businessDate","Date"},
	  {"CancelTransfer.table.beneficiaryName","Beneficiary name"},
	  {"CancelTransfer.table.beneficiaryAccountGIRO","Beneficiary account number"},
	  {"CancelTransfer.table.amount","Amount"},
	  {"CancelTransfer.table.transactionStatus","Status"},
	  {"CancelTransfer.lb.ig2orderType","Name of the transaction :"},
	  {"CancelTransfer.lb.transactionType","Name of the transaction :"},
	  {"CancelTransfer.lb.transactionStatus","Status :"},
	  {"CancelTransfer.lb.transactionStatusReason","Reason of the status :"},
	  {"CancelTransfer.lb.accountGIRO","GIRO account to be debited :"},
	  {"CancelTransfer.lb.accountIBAN","IBAN account to be debited :"},
	  {"CancelTransfer.lb.beneficiaryName","Beneficiary Name :"},
	  {"CancelTransfer.lb.partnerName","Debtor name :"},
	  {"CancelTransfer.lb.narrative","Remittance information :"},
	  {"CancelTransfer.lb.beneficiaryAccountGIRO","Beneficiary GIRO account number :"},
	  {"CancelTransfer.lb.beneficiaryAccountIBAN","Beneficiary IBAN account number :"},
	  {"CancelTransfer.lb.partnerAccountGIRO","Debtor GIRO account number :"},
	  {"CancelTransfer.lb.partnerAccountIBAN","Debtor IBAN account number :"},
	  {"CancelTransfer.lb.amount","Amount :"},
      
      {"CancelTransfer.lb.referenceToOperation","EndToEnd Identification :"},
	  {"CancelTransfer.lb.valueDate","Value date :"},
	  {"CancelTransfer.lb.postingDate","Posting date :" },


	  {"CancelTransfer.table.name.deletenonbookedtransaction","Transaction data" },
	  {"CancelTransfer.table.name.summarynonbookedtransaction","Transaction data" },
	  {"CancelTransfer.table.name.answernonbookedtransaction","Transaction data" },

	  {"CancelTransfer.lb.subtitleD","Your request to cancel HUF transfer order is " },
	  {"CancelTransfer.lb.answernote","The fee of transaction is debited according to the prevailing List of Conditions. You can verify this in your account statement. Thank you."},
	  {"CancelTransfer.lb.client","Customer :"},
	  {"CancelTransfer.lb.date","Date received :"},
	  {"CancelTransfer.lb.transferid","Identifier :"},
	  {"CancelTransfer.lb.ansbeneficiaryName","Beneficiary name and seat:"},
	  {"CancelTransfer.lb.ansbeneficiaryAccount","Beneficiary account number :"},
	  {"CancelTransfer.lb.ansamount","Amount (HUF) :"},
      {"CancelTransfer.lb.ansnarrative","Narrative :"},
      {"CancelTransfer.lb.ansreferenceToOperation","EndToEnd Identification :"},
   	  {"CancelTransfer.lb.ansvalueDate","Value date :" },
   	  {"CancelTransfer.lb.error","Reason of rejection :" },

      {"SoftTokenRequest.dialog.demofunction","Here, you can demand mobil application." },
      {"SoftTokenRequest.cb.acceptlegalstmt","I accept the rules of procedure and the conditions of the Contract Amendment." },
      {"SoftTokenRequest.button.conditions","Related documents for contracts amending" },
	  {"SoftTokenRequest.lb.customername","Customer name :" },
      {"SoftTokenRequest.lb.tokeninfo","For more information on requesting and installing a Lumen mobile application and O-key Token, please click on the link below." },
      {"SoftTokenRequest.button.tokenmoreinfo","Further information" },
      {"SoftTokenRequest.lb.requestprocessinfo","Lumen Finance mobile application request is available only for the account holders on Lumen Internet Bank.\n \nThe process of application:\n - Check if the Lumen mobile application is available for your mobile device.\n - Download the Lumen mobile application\n - Use the registration code received during the application process to register the app." },
      {"SoftTokenRequest.lb.warningaboutaccess", "Please note that, after the Lumen Finance mobile application has been successfully activated, you will only be able to log in to the Internet Bank by using your new password generated by the O-key Token" },
      {"SoftTokenRequest.lb.mobilelab","Phone number to which the Bank sends the Lumen Finance mobile application registration code in a text message (SMS):" },
      {"SoftTokenRequest.lb.countryprefix", "+36-" },
      {"SoftTokenRequest.lb.phoneseparator", "-" },
	  {"SoftTokenRequest.lb.mobile","Mobile phone number :" },
      {"SoftTokenRequest.ch.mobilenumberregiocode","" },
      {"SoftTokenRequest.tf.mobilenumber","" },
      {"SoftTokenRequest.lb.ilansnewloginid","New User identifier :" },
      {"SoftTokenRequest.lb.ilansqrcode", "Registration code (QR code) :"},
      {"SoftTokenRequest.lb.ilansactivationcode","Registration code :" },
      {"SoftTokenRequest.lb.ilansvaliduntil","Validity of registration code :" },
      {"SoftTokenRequest.lb.ilanscontractchangedate","Date of Contract and validate Ammendment :" },
      {"SoftTokenRequest.lb.ilansmobilenumber","Phone number to which the Bank sends the Lumen Finance mobile application registration code in a text message (SMS) :" },
      {"SoftTokenRequest.lb.ilansnote","Please note that, after the Lumen Finance mobile application has been successfully activated, you will only be able to log in to the Lumen Internet Bank, eBroker and mobilLumen by using your new password generated by the O-key Token. The earlier used token is blocked and expired.\n \nAttention, after leaving the function you'll exit the Internet bank!"},
      {"SoftTokenRequest.lb.ilanserror","Reason for failure :" },
	  {"SoftTokenRequest.button.next","Continue" },
      {"SoftTokenRequest.lb.subtitle","Your Lumen Finance mobile application and O-key Token application details is " },
      {"SoftTokenRequest.button.downloadcontract","Saving the Contract" },
      {"SoftTokenRequest.dialog.losechanges","Register will be interupted. Are you sure?" },
      {"SoftTokenRequest.button.activate","Activate" },
      {"SoftTokenRequest.button.exit","Exit" },
      {"SoftTokenRequest.dialog.activate","Please activate the mobilToken!" },
      {"SoftTokenRequest.dialog.logoutwarning","<b>Please note that after leaving this page the Internet Bank will be logged out.</b><br>If you would like to continue using Internet Bank, please log in again with the password generated by your Lumen mobil app." },

      //			*******************************************************************************
	  //			SOFT TOKEN ACTIVATION
	  // *******************************************************************************

	  {"SoftTokenActivate.dialog.demofunction", "Here, you can activate your Lumen mobilToken."},
      {"SoftTokenActivate.2PALegalStatement","In this \"mobilToken activation\" function the User activates the Lumen mobilToken. Successful activation means that the new User Annex is electronically signed by the User and received by the Bank. The Bank provides the Electronic Service to the User after the Bank has received the User Annex.<br><br>Activation takes place as follows:<br><br>1. The User accepts the provisions contained in the new User Annex.<br><br>2. He/she generates a password using the Lumen mobilToken, and enters it in the designated field of the \"mobilToken activation\" function.<br><br>3. After this he/she signs it, using his/her Signature Code Word, and thereby completes the Activation.<br><br>4. The Bank notifies the Client about the successful completion of the Activation on a confirmation screen, and on the same screen the Bank also informs the Client of his/her new User ID, which can also be found in the User Annex.<br><br>5. The Bank places in the Client's mailbox accessible via the Lumen Internet Bank interface a confirmation of the signature of the User Annex (successful Activation) and its receipt by the Bank, as well as the User Annex in pdf format, where it will be stored for 6 months - a period granted to the Client by the Bank to find another place suitable for the long-term storage of the User Annex.<br><br>6. After successful Activation, you will only be able to log into the Lumen Internet-based Electronic Service and - if you have subscribed to it - the eBroker system through the application of the Lumen mobilToken-based identification mode, that is, by using your new User ID and the password generated by the Lumen mobilToken.<br><br>USER ANNEX<br><br>I, the User<br><br>- herewith declare that I will be using Lumen Internet-based Electronic Services in awareness of the contents of the Lumen Internet Bank and - in the case of the mobilLumen service - the mobilLumen User Manuals, the Retail Division's General Contractual Conditions - or in the case of non-retail clients - the conditions listed in the document titled \"General Contractual Conditions for companies on the use of Lumen Internet-based Electronic Services\" and of Lumen Finance Ltd.'s General Business Regulations, and in the case of using the eBroker service in awareness of the Business Regulations applicable to Investment Services  and the eBroker User Manual, and I have acknowledged the terms and conditions listed therein by signing this User Annex.<br><br>- understand that I am obligated to safely handle the identifiers and Password generating devices to be used for accessing the Electronic Service as well as for signing/approving operations requiring a Signature - in particular, but not limited to the User ID, any password, code, Signature Code Word -, and that I shall not leave these unattended and I cannot release these to a third party. Further, I also acknowledge that Lumen Finance Ltd. excludes any liability for damages resulting from my behaviour contrary to the above.<br><br>- declare that I have installed the Lumen mobilToken on my mobile device and I have made the Lumen mobilToken suitable for use on my mobile device, that is, I have completed the Registration.<br><br>- understand and consent to Lumen Finance Ltd. registering and storing, for technical, statistical, control and bank security purposes, the technical identifiers of the mobile device, technical equipment, software and/or connection used by me within the framework of the Lumen Internet-based Electronic Services.<br><br>- acknowledge that in the case of using the Lumen Internet Bank leasing service the Bank proceeds in representation of the member(s) of the Lumen Leasing Group. The terms and conditions relating to the use of the leasing service are contained in the latest effective Business Regulations of the members of the Lumen Leasing Group, which terms and conditions I have become familiar with and understood."
      },


	  {"SoftTokenActivate.cb.acceptlegalstmt","I accept the content of User Annex." },
      {"SoftTokenActivate.lb.customername","Customer name :" },
      {"SoftTokenActivate.lb.activationprocessinfo"," After the registration has been successfully completed on the mobile device, please activate the Lumen mobilToken.\nPlease generate a password using the Lumen mobilToken app." },
      {"SoftTokenActivate.lb.note", "Please note that, after the Lumen mobilToken has been successfully activated, you will only be able to log in to the Internet Bank by using your new user ID and the password generated by the Lumen mobilToken.\nYour previous ID will no longer be valid."},
      {"SoftTokenActivate.button.tokenmoreinfo","Further information" },
      {"SoftTokenActivate.button.next","Continue" },
      {"SoftTokenActivate.button.exit","Exit" },
	  {"SoftTokenActivate.lb.newLoginIdLab","Your new user identifier :" },
	  {"SoftTokenActivate.tf.newLoginId","Please, enter your new user ID :" },
      {"SoftTokenActivate.tf.otp","Lumen mobileToken generated password :" },
      {"SoftTokenActivate.lb.subtitle","Your Lumen mobileToken Activation details is " },
      {"SoftTokenActivate.lb.ilansactivationdate","Date of activation :" },
      {"SoftTokenActivate.lb.ilansnewloginid", "New User identifier :"},
      {"SoftTokenActivate.dialog.logoutwarning","<b>Please note that after leaving this page the Internet Bank will be logged out.</b><br>If you would like to continue using Internet Bank, please log in with your new user ID and the <b>password generated by your Lumen mobilToken.</b>" },
	  {"SoftTokenActivate.lb.ilansnote","Please note that, after the Lumen mobilToken has been successfully activated, you will only be able to log in to the Internet Bank by using your new user ID and the password generated by the Lumen mobilToken.\nYour previous ID will no longer be valid.\nAfter you have left this function, you will be logged out of the Internet Bank." },
	  {"SoftTokenActivate.lb.ilanserror","Reason for failure :" },
	  {"SoftTokenActivate.dialog.loseactivationchanges","Register will be interupted. Are you sure?" },
	  {"SoftTokenActivate.dialog.warnNewLoginIdInvalid","The entered number is not your new user ID." },

	  {"SoftTokenReactivate.lb.customername","Customer name :" },
	  {"SoftTokenReactivate.button.next","Continue" },
      {"SoftTokenReactivate.lb.tokeninfo","For more information and conditions regarding the Lumen Finance mobile application / Lumen mobilToken re-registration process, please click on the link below." },
      {"SoftTokenReactivate.button.tokenmoreinfo","Further information" },
      {"SoftTokenReactivate.lb.reactivationprocessinfo","The token re-registration process:\n- Download the Lumen Finance mobile application / Lumen mobilToken app to your new mobile device.\n- Use the registration code to register the Lumen Finance mobile application / Lumen mobilToken on your new mobile device.\n- After successful registration the app will be ready for use on your new mobile device.\n- The password generated by the Lumen Finance mobile application / Lumen mobilToken on the old mobile device will no longer be valid." },
      {"SoftTokenReactivate.cb.acceptlegalstmt","I have read the terms related to the Lumen Finance mobile application / Lumen mobilToken re-registration and I accept them." },
      {"SoftTokenReactivate.lb.mobilelab","Phone number to which the Bank sends the Lumen Finance mobile application / Lumen mobilToken registration code in a text message (SMS)" },
      {"SoftTokenReactivate.lb.countryprefix", "+36-" },
      {"SoftTokenReactivate.lb.phoneseparator", "-" },
	  {"SoftTokenReactivate.lb.mobile","Mobile phone number :" },
      {"SoftTokenReactivate.ch.mobilenumberregiocode","" },
      {"SoftTokenReactivate.tf.mobilenumber","" },
      {"SoftTokenReactivate.lb.subtitle","Your Lumen Finance mobile application / Lumen mobieToken reactivate application details is " },
      {"SoftTokenReactivate.lb.ilansqrcode", "Registration code (QR code) :"},
      {"SoftTokenReactivate.lb.ilansactivationcode","Registration code :" },
      {"SoftTokenReactivate.lb.ilansvaliduntil","Validity of registration code :" },
      {"SoftTokenReactivate.lb.ilansmobilenumber","Phone number to which the Bank sends the Lumen Finance mobile application / Lumen mobilToken registration code in a text message (SMS) :" },
      {"SoftTokenReactivate.lb.ilansnote","After the Lumen Finance mobile application / Lumen mobilToken re-registration you can log in and authorise your transactions in Lumen Internet Bank only with the new Lumen Finance mobile application / Lumen mobilToken generated password.\nThe former used Lumen Finance mobile application / Lumen mobilToken registration is not valid any more." },
      {"SoftTokenReactivate.lb.ilanserror","Reason for failure :" },

	  {"CashWithdrawalRegulation.ch.accnum","Payment account to which the waiving of fees applies:"},
      {"CashWithdrawalRegulation.lb.accnum","Payment account to which the waiving of fees applies:"},
      {"CashWithdrawalRegulation.lb.giroaccnum","GIRO account number:" },
      {"CashWithdrawalRegulation.button.next","Continue" },
      {"CashWithdrawalRegulation.dialog.noaccount_1","There is no valid account for this declaration." },
      {"CashWithdrawalRegulation.dialog.noaccount_2","Due to an earlier valid declaration you are no longer eligible for the another declaration." },
      {"CashWithdrawalRegulation.dialog.noaccount_3","There is no valid account for this declaration." },
	  {"CashWithdrawalRegulation.dialog.chooseaccount","Please choose an account!" },
	  {"CashWithdrawalRegulation.dialog.deleteinfo","Are you sure to delete this declaration?" },
	  {"CashWithdrawalRegulation.cb.acceptlegalstmt","" },
      {"CashWithdrawalRegulation.lb.acceptlegalstmt","I wish to make the declaration on the designation of a payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.button.conditions","General Business Conditions" },
      {"CashWithdrawalRegulation.lb.declaringusername","Name of account holder making the declaration:" },
      {"CashWithdrawalRegulation.lb.declaringuserbirthname","Family and given name at birth:" },
      {"CashWithdrawalRegulation.lb.declaringusermothername","Mother's family and given name at birth:" },
      {"CashWithdrawalRegulation.lb.declaringuserbirthdata","Place and date of birth:" },
      {"CashWithdrawalRegulation.lb.checkdata","Please check your details above, if any change needed please contact one of our branch." },
      {"CashWithdrawalRegulation.cb.datacorrect","" },
      {"CashWithdrawalRegulation.lb.datacorrect","I declare that the data provided in this declaration is true and correct." },
      {"CashWithdrawalRegulation.lb.resultdate","Date of receipt:" },
      {"CashWithdrawalRegulation.lb.resultstartdate","Valid from:" },
      {"CashWithdrawalRegulation.lb.resultenddate","Valid to:" },
      {"CashWithdrawalRegulation.lb.deletestartdate","Withdrawal from:" },
      {"CashWithdrawalRegulation.lb.resultaccnum","Account number:" },
      {"CashWithdrawalRegulation.lb.resultgiroaccnum","GIRO account number:" },
      {"CashWithdrawalRegulation.lb.resultdiscounttype","Type of discount:" },
      {"CashWithdrawalRegulation.lb.resultdiscounttype_A","ATM cash withdrawal" },
      {"CashWithdrawalRegulation.lb.resultdiscounttype_P","Branch cash withdrawal" },
      {"CashWithdrawalRegulation.lb.resulttext_placeholder","" },
      {"CashWithdrawalRegulation.lb.resulttext_booked","We have received the declaration on the designation of a payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.resulttext_signed","We have authenticated the declaration on the designation of a payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.resulttext_stored","We have recorded the declaration on the designation of a payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.resulttext_rejected","We have rejected the declaration on the designation of a payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.button.newdeclaration","New declaration" },
      {"CashWithdrawalRegulation.button.withdrawdeclaration","Withdrawal" },
      {"CashWithdrawalRegulation.lb.acceptdeletelegalstmt","I wish to cancel my declaration." },
      {"CashWithdrawalRegulation.lb.deleteresulttext_reallydeleted","The declaration on the designation of a payment account for free cash withdrawals was deleted." },
      {"CashWithdrawalRegulation.lb.deleteresulttext_booked","We have received the revocation of declaration on the designation on your payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.deleteresulttext_signed","We have authenticated the revocation of declaration on the designation on your payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.deleteresulttext_stored","We have recorded the revocation of declaration on the designation on your payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.lb.deleteresulttext_rejected","We have rejected the revocation of declaration on the designation on your payment account for free cash withdrawals." },
      {"CashWithdrawalRegulation.button.downloaddeclaration","Saving the declaration" },
      {"CashWithdrawalRegulation.lb.ilanserror","Reason for failure: " },

      {"EDeliveryRegistration.dialog.noaccount","You do not have such a bank account where the printed account statement posting can be cancelled." },
      {"EDeliveryRegistration.button.conditions","Related documents for contracts amending" },
      {"EDeliveryRegistration.cb.acceptamendment","" },
      {"EDeliveryRegistration.lb.acceptamendment","I accept the offer to amend the Agreement." },
      {"EDeliveryRegistration.lb.customername","Customer name:" },
      {"EDeliveryRegistration.lb.summaryinfo","In respect of the following bank account(s) you will receive the statement only in electronic way trough the Internet Bank instead of posting paper-based. The bank statements electronically available in the Account Details / Statement / Query menu." },
      {"EDeliveryRegistration.table.name.accounts","Account numbers" },
      {"EDeliveryRegistration.table.internalacc","Account number" },
      {"EDeliveryRegistration.table.giroacc","GIRO account number" },
      {"EDeliveryRegistration.lb.resultid","Identifier:" },
      {"EDeliveryRegistration.lb.username","Name of account holder making the declaration:" },
      {"EDeliveryRegistration.lb.resultdate","Date received:" },
      {"EDeliveryRegistration.lb.resultinfo","In respect of the following bank account(s) you will receive the statement only in electronic way trough the Internet Bank instead of posting paper-based. The bank statements electronically available in the Account Details / Statement / Query menu." },
      {"EDeliveryRegistration.button.downloaddeclaration","Save agreement" },
      {"EDeliveryRegistration.lb.resulttext_placeholder","" },
      {"EDeliveryRegistration.lb.resulttext_booked","The Bank confirmed the takeover of the contract modification the following way:" },
      {"EDeliveryRegistration.lb.resulttext_signed","The Bank authenticated the contract modification." },
      {"EDeliveryRegistration.lb.resulttext_stored","The Bank recorded the contract modification." },
      {"EDeliveryRegistration.lb.resulttext_rejected","We have rejected the takeover of the contract modification accordingly:" },
      {"EDeliveryRegistration.lb.ilanserror","Reason for failure: " },

      {"EDeliveryUnsubscribe.dialog.noaccount","You do not have such a bank account where the printed account statement posting can be cancelled." },
      {"EDeliveryUnsubscribe.button.conditions","Related documents for contracts amending" },
      {"EDeliveryUnsubscribe.cb.acceptamendment","" },
      {"EDeliveryUnsubscribe.lb.acceptamendment","I accept the offer to amend the Agreement." },
      {"EDeliveryUnsubscribe.lb.customername","Customer name:" },
      {"EDeliveryUnsubscribe.lb.summaryinfo","In the future, we will also send you the hard copy of the accounting statement for this/these bank account(s) by mail. In addition, the accounting statements will remain accessible to you electronically too under Account information / Accounting statement / Query." },
      {"EDeliveryUnsubscribe.table.name.accounts","Account numbers" },
      {"EDeliveryUnsubscribe.table.internalacc","Account number" },
      {"EDeliveryUnsubscribe.table.giroacc","GIRO account number" },
      {"EDeliveryUnsubscribe.lb.resultid","Identifier:" },
      {"EDeliveryUnsubscribe.lb.username","Name of account holder making the declaration:" },
      {"EDeliveryUnsubscribe.lb.resultdate","Date received:" },
      {"EDeliveryUnsubscribe.lb.resultinfo","In the future, we will also send you the hard copy of the accounting statement for this/these bank account(s) by mail. In addition, the accounting statements will remain accessible to you electronically too under Account information / Accounting statement / Query." },
      {"EDeliveryUnsubscribe.button.downloaddeclaration","Save agreement" },
      {"EDeliveryUnsubscribe.lb.resulttext_placeholder","" },
      {"EDeliveryUnsubscribe.lb.resulttext_booked","The Bank confirmed the takeover of the contract modification the following way:" },
      {"EDeliveryUnsubscribe.lb.resulttext_signed","The Bank authenticated the contract modification." },
      {"EDeliveryUnsubscribe.lb.resulttext_stored","The Bank recorded the contract modification." },
      {"EDeliveryUnsubscribe.lb.resulttext_rejected","We have rejected the takeover of the contract modification accordingly:" },
      {"EDeliveryUnsubscribe.lb.ilanserror","Reason for failure: " },

	  // GDPR declaration
	  {"GDPRDeclaration.ch.ecomm","Do you agree to contact you in non-postal way (e.g. mobile phone, e-mail)?" },
      {"GDPRDeclaration.ch.marketing","Do you agree to send you marketing messages, especially by e-mail?" },
      {"GDPRDeclaration.ch.record","Do you agree on recording any telephone conversations between you and the bank?" },
      {"GDPRDeclaration.ch.claim","Do you agree to contact you for receivables-collection purposes in non-postal way?" },
      {"GDPRDeclaration.lb.ecomm","Do you agree to contact you in non-postal way (e.g. mobile phone, e-mail)?" },
      {"GDPRDeclaration.lb.marketing","Do you agree to send you marketing messages, especially by e-mail?" },
      {"GDPRDeclaration.lb.record","Do you agree on recording any telephone conversations between you and the bank?" },
      {"GDPRDeclaration.lb.claim","Do you agree to contact you for receivables-collection purposes in non-postal way?" },
      {"GDPRDeclaration.consent.Y","I do" },
      {"GDPRDeclaration.consent.N","I do not" },
      {"GDPRDeclaration.consent.","" },
      {"GDPRDeclaration.button.next","Continue" },
      {"GDPRDeclaration.button.conditions","General Business Conditions" },
      {"GDPRDeclaration.lb.declaringusername","Name of account holder making the declaration:" },
      {"GDPRDeclaration.lb.resultdate","Date of receipt:" },
      {"GDPRDeclaration.lb.resulttext_placeholder","" },
      {"GDPRDeclaration.lb.resulttext_booked","We have received the General Data Protection Declaration." },
      {"GDPRDeclaration.lb.resulttext_signed","We have authenticated the General Data Protection Declaration." },
      {"GDPRDeclaration.lb.resulttext_stored","We have recorded the General Data Protection Declaration." },
      {"GDPRDeclaration.lb.resulttext_rejected","We have rejected the General Data Protection Declaration." },
      {"GDPRDeclaration.button.downloaddeclaration","Saving the declaration" },
      {"GDPRDeclaration.lb.ilanserror","Reason for failure: " },

	  {"NCibContract.lb.placeholder","                                       "}, //Dummy üres hely, igazítgatja a rendszert
      {"NCibContract.lb.customername","Customer's name :" },
      {"NCibContract.lb.user","User's name :" },
      {"NCibContract.button.next","Continue" },
      {"NCibContract.button.infonext","To the Agreement" },

      {"NCibContract.cb.acceptlegalstmt","I accept the Agreement For Using Lumen Business Online service." },
      { "NCibContract.cb.acceptInformative", "I accept the Rules of Procedure for Contract Conclusion." },
      {"NCibContract.button.documents","Documents related to re-contracting" },
      {"NCibContract.button.conditions", "Conditions and prices" },
      {"NCibContract.lb.ilansincomedate","Date received:" },
      {"NCibContract.lb.ilansactivationdate","Date of contract conclusion and validation: "},
      { "NCibContract.lb.ilansnote", "Felh\u00edvjuk sz\u00edves figyelm\u00e9t, hogy a Lumen Business Online alkalmaz\u00e1sba csak fizikai tokenvagy a VICA soft token \u00e1ltal gener\u00e1lt jelsz\u00f3val l\u00e9phet be. Amennyiben szeretne fizikai tokent vagy VICA soft tokent ig\u00e9nyelni azt az al\u00e1bbi men\u00fcpontokban teheti meg." },
      {"NCibContract.lb.ilanserror","Reason for failure: " },
      {"NCibContract.lb.melleklet",""},
      {"NCibContract.button.ok","Ok" },
	  {"NCibContract.dialog.infoUserListEmpty","There is no customer data for re-contracting" },
	  {"NCibContract.lb.transferId","Transaction ID:  " },
	  {"NCibContract.lb.incomeDate","Date of contract conclusion and validation:  ",},
	  {"NCibContract.lb.placeHolder","  " },
	  {"NCibContract.lb.infoAns","Please note that you can only access the Lumen Business Online application with the password generated by your Lumen Hard Token or the VICA soft token. For detailed information on password generators, please visit the Lumen Business Online website.\nIf you wish to register a physical token or a VICA soft token, click on the following menu item. SERVICES  > LumenBO APPLICATION -> TOKEN REGISTRATION\n" },
	  {"NCibContract.lb.warningAns","Please note that the re-contracting process for the Lumen Business Online (LumenBO) channel must be completed separately for each company."},
	  {"NCibContract.lb.warningAns2","The account rights of the users created when the Data Recorder and/or Inquirer menu items were completed on the Lumen Internet Bank have also been set up in the Lumen Business Online system in the course of re-contracting; however, the authentication device for these users' needs to be set up in the new system.\nFor detailed information on the setup process, please read the Self-Administration chapter of the Lumen Business Online User Manual, which is available on the www.lumen.example/lumenbo website."},

      {"NCibContract.lb.subtitle","Your Lumen Business Online application is confirmed as follows:"}, //alapesetben
      {"NCibContract.lb.subtitle.success.store","Your Lumen Business Online application is confirmed as follows:  Entered"}, //Rögzítésbe került
      {"NCibContract.lb.subtitle.failure.store","Your Lumen Business Online application is confirmed as follows:  Rejected"}, //elutasitva
      {"NCibContract.lb.subtitle.success.book","Your Lumen Business Online application is confirmed as follows:  Booked"}, //konyvelhetobe
      {"NCibContract.lb.subtitle.failure.book","Your Lumen Business Online application is confirmed as follows:  Rejected"}, //Hibás

      {"NCibContract.SUCCESS","We have successfully completed your Lumen Business Online application!"},
      {"NCibContract.KONYAVELHET", "Your Lumen Business Online application is ready to be booked!"},
	  {"NCibContract.ROGZIT", "Your Lumen Business Online application is entered!"},
      {"NCibContract.KOZJO_ERROR","Re-contracting for the Lumen Business Online failed. Please contact the HelpDesk: "},
	  {"NCibContract.ELECTRA_ERROR", "Re-contracting for the Lumen Business Online was unsuccessful."},
      {"NCibContract.CM_ERROR","Re-contracting for the Lumen Business Online failed. Please contact the HelpDesk: "},
	  {"NCibContract.FAILURE", "Re-contracting for the Lumen Business Online was unsuccessful."},
	  {"NCibContract.TOBBES", "Re-contracting for the Lumen Business Online requires additional signature(s)."},
	  {"NCibContract.KONYVELT", "We have successfully completed your Lumen Business Online application!"},
      {"NCibContract.lb.newText","Figyelem! Valamennyi Felhaszn\u00e1l\u00f3ja r\u00e9sz\u00e9re itt kell meghat\u00e1roznia, hogy milyen jelsz\u00f3gener\u00e1l\u00f3 eszk\u00f6zt haszn\u00e1ljon. Azon rendelkez\u0151it, akik sz\u00e1m\u00e1ra nem v\u00e1laszt eszk\u00f6zt, az elektronikus \u00e1tszerz\u0151d\u00e9si folyamatb\u00f3l kiz\u00e1rja, \u00e9s ezen szem\u00e9lyek Felhaszn\u00e1l\u00f3k\u00e9nt t\u00f6rt\u00e9nt\u0151 felv\u00e9tele m\u00e1r csak a manu\u00e1lis \u00e1tszerz\u0151d\u00e9si folyamat keret\u00e9ben lehets\u00e9ges."},
      {"NCibContract.dialog.tooltip", "Soft token/authentication application used for Lumen Business Online"},

      // Token registration
      {"NCIBTokenRegistration.lb.text1", "Your Lumen Business Online application is confirmed as follows: "},
      {"NCIBTokenRegistration.lb.ilansCustomername", "Customer's name:"},
      {"NCIBTokenRegistration.lb.ilansDateOfActivation", "Customer's name:"},
      {"NCIBTokenRegistration.cb.acceptInformative", "I accept the User Annex."},
      {"NCIBTokenRegistration.cb.needCheck", "Request for token synchronization "},
      {"NCIBTokenRegistration.lb.placeholder", "                                       "},
      {"NCIBTokenRegistration.lb.functiondisableds", "Function not accessible"},
      {"NCIBTokenRegistration.button.infonext", "Proceed to Registration"},
      {"NCIBTokenRegistration.button.exit", "Exit"},
      {"NCIBTokenRegistration.button.conditions", "Conditions and prices"},
      {"NCIBTokenRegistration.button.download", "Download document"},
      {"NCIBTokenRegistration.button.documents", "Documents related to re-contracting"},
      {"NCIBTokenRegistration.dialog.infoUserListEmpty", "No data"},
      {"NCIBTokenRegistration.lb.enterInputData", "Token registration screen"},
      {"NCIBTokenRegistration.tf.tokenSerial", "Serial number of the Token: "},
      {"NCIBTokenRegistration.tf.tokenCode", "Code generated by token:"},
      {"NCIBTokenRegistration.ch.regtype", "Please select a Token type. "},
      {"NCIBTokenRegistration.tf.tokenPhone", "Mobile phone number you wish to use "},
      {"NCIBTokenRegistration.lb.template", "The data of the partners registered in the Lumen Internet Bank are created in the Lumen Business Online system as templates that can be viewed in the Manage templates menu item.\n"},
      {"NCIBTokenRegistration.tf.tokenSerialS", "Serial number of the Token: "},
      {"NCIBTokenRegistration.tf.tokenCodeS", "Code generated by token: "},
      {"NCIBTokenRegistration.tf.tokenPhoneS", "Mobile phone number you wish to use "},
      {"NCIBTokenRegistration.lb.customer", "Customer's name:"},
      {"NCIBTokenRegistration.dialog.functiondisabled", "Function not accessible. Please try again later!"},
      {"NCIBTokenRegistration.lb.subtitle", ""},
      {"NCIBTokenRegistration.lb.user", "User's name: "},
      {"NCIBTokenRegistration.lb.incomeDate", "Registration date: "},
      {"NCIBTokenRegistration.SUCCESS", "Your Lumen Business Online application has been completed."},
      {"NCIBTokenRegistration.KOZJO_ERROR", "Re-contracting for the Lumen Business Online failed. Please contact the HelpDesk: "},
      {"NCIBTokenRegistration.ELECTRA_ERROR", "Re-contracting for the Lumen Business Online was unsuccessful."},
      {"NCIBTokenRegistration.CM_ERROR", "Re-contracting for the Lumen Business Online failed. Please contact the HelpDesk: "},
      {"NCIBTokenRegistration.lb.subtitle.success.store", "Your Lumen Business Online application is confirmed as follows:  Token activation entered."},
      {"NCIBTokenRegistration.lb.subtitle.failure.store", "Your Lumen Business Online application is confirmed as follows:  Token activation failed."},
      {"NCIBTokenRegistration.lb.subtitle.success.book", "Your Lumen Business Online application is confirmed as follows:  Token activation successfully booked. "},
      {"NCIBTokenRegistration.lb.subtitle.failure.book", "Your Lumen Business Online application is confirmed as follows:  Token activation failed."},
      {"NCIBTokenRegistration.KONYVELT", "Your Lumen Business Online application has been completed."},
      {"NCIBTokenRegistration.KONYAVELHET", "Your Lumen Business Online application is ready to be booked!"},
      {"NCIBTokenRegistration.ROGZIT", "Your Lumen Business Online application is entered!"},
      {"NCIBTokenRegistration.FAILURE", "Re-contracting for the Lumen Business Online was unsuccessful."},
      {"NCIBTokenRegistration.TOBBES", "Re-contracting for the Lumen Business Online requires additional signature(s)."},

       {"NCibContract.table.loginId","User identifier" },
       {"NCibContract.table.name", "User name" },
       {"NCibContract.table.token", "Token" },
       {"NCibContract.table.tokenHard", "Hard Token" },
       {"NCibContract.table.tokenVICA", "ViCA Token" },

       {"NCibContract.table.noneOfThem", "None of them" },
       {"NCibContract.lb.alreadyRegistered", "User already registered" },
       {"NCibContract.lb.note1", "Token \u00f6sszerendel\u00e9s" },
       {"NCibContract.lb.note2", "Token \u00f6sszerendel\u00e9s" },
	  {"NCibContract.lb.note3", "Summary screen" },
       {"NCibContract.button.selectAll", "All HARD" },
       {"NCibContract.button.unselectAll", "All VICA" },
       {"NCibContract.ch.tokenChs", "token selector" },
      // PAD Statements
      {"PADStatement.table.name.result", ""},
	  {"PADStatement.table.pid", "pid" },
      {"PADStatement.table.originalfilename", "originalfilename" },
	  {"PADStatement.table.accnumber", "Account number" },
      {"PADStatement.table.createdate", "Date" },
      {"PADStatement.table.periodfrom", "Start date" },
      {"PADStatement.table.periodto",  "End date" },
      {"PADStatement.button.download",  "Download document" },
      {"common.transactionswithoutaccountnumber",  "Transactions not linkable to an account number" },


      //----------------------------------------------------------
      //	Keresés common tételek
      //----------------------------------------------------------
      // common tételek - select box - Számla
      {"common.allaccountnumber", "" },
      // common tételek - Igénylések nevei
  	  {"common.allservicename","" },
      // common tételek - Státuszok
      {"common.allstate","" },
      // common tételek - audit adatok
      {"common.transactioncreatedby", "Registering person of the transaction:" },
      {"common.transactioncreatedat", "Date of registration of the transaction:" },
      {"common.transactionupdatedby", "Last modified by: " },
      {"common.transactionupdatedat", "Time of modification:" },
      {"common.transactionupdatedstatus", "Nature of modification:" },
      {"common.transactionsigner", "Signer:" },
      {"common.transactionsignedat", "Date of signing" },
      {"common.transactionfailurecause", "Reason for failure: " },
      {"common.unknownfailure", "unknown error" },
      //----------------------------------------------------------
      //	Tooltips
      //----------------------------------------------------------
	  // Hitelkérelem Nap tól - ig idõpont - tooltip
	  {"tooltip.credit.pretension.accesstime","The format of the time interval is as follows: from 09 to 16" },
      // Deviza áttalakítás módja tooltip
	  {"tooltip.transfer.deviza.atutalasmod","You may find detailed information in the Help." },


		//---------------------------------------
		//	ITabCollection categories
		//---------------------------------------
      {"iTab.FWFShoppingCardRequest", "Shopping card application" },
      {"iTab.FWFCreditCardRequest", "Credit card application" },
      {"iTab.FWFOverdraft", "Overdraft application" },
      {"iTab.CancelTransfer", "Cancel of HUF orders" },
	  {"iTab.FcTransferInternal", "FX transfer order" },
      {"iTab.ChangeNotificationData", "Contact details" },
      {"iTab.MifidTest", "MiFID test" },
      {"iTab.NCibContract", "LumenBO Contracting" },
	  {"iTab.NCIBTokenRegistration", "LumenBO Token registration" },
      };

    // Returns the array built in this call. Its rows are the literal pairs above, with no merging,
    // defaulting or filtering applied here.
    return en_array;

  }
}
