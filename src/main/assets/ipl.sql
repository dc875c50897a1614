-- Made-up sample data for the app's schedule and squads. Remake the asset with:
--   rm -f src/main/assets/ipl && sqlite3 src/main/assets/ipl < src/main/assets/ipl.sql
-- schedule_datetime is "yyyy-MM-dd HH:mm" in UTC. user_version is DataBaseHelper.DATABASE_VERSION.
CREATE TABLE IPL_schedule (_id INTEGER PRIMARY KEY, schedule_id INTEGER, schedule_datetime TEXT,
    team1_id TEXT, team2_id TEXT, team1 TEXT, team2 TEXT, venue TEXT);
CREATE TABLE squads (_id INTEGER PRIMARY KEY, player_name TEXT, team_id TEXT, team_name TEXT);

INSERT INTO IPL_schedule VALUES
 (1, 1, '2024-04-01 14:00', 'HAW', 'TIG', 'Harbour Hawks', 'Hill Tigers', 'Harbour Ground'),
 (2, 2, '2024-04-02 14:00', 'RAP', 'SUN', 'River Rapids', 'Sun Chargers', 'River Oval'),
 (3, 3, '2024-04-03 14:00', 'HAW', 'RAP', 'Harbour Hawks', 'River Rapids', 'Harbour Ground'),
 (4, 4, '2024-04-04 14:00', 'TIG', 'SUN', 'Hill Tigers', 'Sun Chargers', 'Hill Park'),
 (5, 5, '2032-04-01 12:30', 'HAW', 'SUN', 'Harbour Hawks', 'Sun Chargers', 'Harbour Ground'),
 (6, 6, '2032-04-02 14:00', 'TIG', 'RAP', 'Hill Tigers', 'River Rapids', 'Hill Park'),
 (7, 7, '2032-04-03 14:00', 'SUN', 'HAW', 'Sun Chargers', 'Harbour Hawks', 'Sun Stadium');

INSERT INTO squads (player_name, team_id, team_name) VALUES
 ('Aarav Kulkarni', 'HAW', 'Harbour Hawks'), ('Ben Whitfield', 'HAW', 'Harbour Hawks'),
 ('Chetan Rao', 'HAW', 'Harbour Hawks'), ('Dev Malhotra', 'HAW', 'Harbour Hawks'),
 ('Eli Brandt', 'HAW', 'Harbour Hawks'), ('Farhan Qureshi', 'HAW', 'Harbour Hawks'),
 ('Gautam Iyer', 'TIG', 'Hill Tigers'), ('Harry Linwood', 'TIG', 'Hill Tigers'),
 ('Ishan Bedi', 'TIG', 'Hill Tigers'), ('Jai Menon', 'TIG', 'Hill Tigers'),
 ('Kieran Doyle', 'TIG', 'Hill Tigers'), ('Lalit Saxena', 'TIG', 'Hill Tigers'),
 ('Manav Joshi', 'RAP', 'River Rapids'), ('Nick Farrow', 'RAP', 'River Rapids'),
 ('Omkar Pillai', 'RAP', 'River Rapids'), ('Pranav Gill', 'RAP', 'River Rapids'),
 ('Quinn Aldous', 'RAP', 'River Rapids'), ('Rohit Varkey', 'RAP', 'River Rapids'),
 ('Sahil Chawla', 'SUN', 'Sun Chargers'), ('Tom Everly', 'SUN', 'Sun Chargers'),
 ('Uday Bhandari', 'SUN', 'Sun Chargers'), ('Vikram Sood', 'SUN', 'Sun Chargers'),
 ('Will Harker', 'SUN', 'Sun Chargers'), ('Yash Thakkar', 'SUN', 'Sun Chargers');

PRAGMA user_version = 2;
