% Knowledge base of episode 2: the kitchen and the objects of the episode with their rdf types.
:- ensure_loaded(kitchen).

:- rdf_assert(kitchen:cup2, rdf:type, kitchen:'Cup').
:- rdf_assert(kitchen:plate2, rdf:type, kitchen:'DinnerPlate').
