import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import com.bramenix.Planer.calcDocument;

import lotus.domino.Database;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * Beispiel: calcDocument rechnet die Arbeitstage und -stunden des Reservierungsdokuments
 * der Beispieldatenbank und schreibt sie zurück (am Jahreswechsel in ein neues Dokument).
 *
 *   java -Dnotes.data=example -cp target/planer.jar example/CalcReservation.java
 */
public class CalcReservation {

	public static void main(String[] args) throws Exception {
		Session session = NotesFactory.createSession();
		Database db = session.getDatabase("", "planer.nsf");
		calcDocument calc = new calcDocument(db, "FEDCBA9876543210FEDCBA9876543210");

		if (!calc.readDocData() || !calc.calculateNotes() || !calc.writeDocument()) {
			System.out.println("Reservierung konnte nicht berechnet werden");
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Vector days = calc.getWorkDates();
		System.out.println("Arbeitstage im letzten Abschnitt: " + days.size());
		for (int i = 0; i < days.size(); i++)
			System.out.println("  " + sdf.format(((Calendar) days.elementAt(i)).getTime()));
		System.out.println("Stunden je Arbeitstag: " + calc.getWorkHours());
	}
}
